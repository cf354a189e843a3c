package talravia.god.father.bibleesv;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import talravia.god.father.bibleesv.logic.network.UrlStore;
import talravia.god.father.bibleesv.server.RankServer;

/**
 * Test helper: starts the app the way Android does (the launcher SplashScreenActivity, whose
 * worker runs MyApp.initialize and then opens MainActivity), with the rank server stand-in and a
 * GreenMail SMTP server on this machine.
 */
public final class Launcher {
    public static RankServer server;
    public static GreenMail mail;

    /** Starts both servers once per JVM and points the app's server setting at the stand-in. */
    public static void servers() {
        if (server == null) {
            server = new RankServer();
            server.start(0);
            mail = new GreenMail(new ServerSetup(587, "127.0.0.1", "smtp"));
            mail.start();
        }
        MyApp.appContext = RuntimeEnvironment.getApplication();
        UrlStore.saveUrl("http://127.0.0.1:" + server.getPort() + "/");
    }

    /** Runs the start and returns the main screen, resumed. */
    public static ActivityController<MainActivity> start() {
        servers();
        ActivityController<SplashScreenActivity> splash =
                Robolectric.buildActivity(SplashScreenActivity.class).setup();
        final SplashScreenActivity activity = splash.get();
        waitFor(() -> MyApp.instance.isInitialized() && shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        idle();
        return main;
    }

    /** Runs the main looper until the condition holds (background threads post to it). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
