/*
 * Shared start-up for the Robolectric tests. servers() starts a RankServer on a free port, starts
 * GreenMail if nothing listens on its port, and points the app's URL setting at the rank server.
 * start() builds the splash screen, waits until MyApp reports it is initialized and the splash has
 * started its next activity, and builds MainActivity from that Intent. waitFor() and idle() pump
 * the main looper, because background threads post their results there and posted work runs only
 * when the looper is idled. The server field and the mail process last for the whole JVM.
 */
package talravia.god.father.bibleesv;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.Socket;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Store;

import talravia.god.father.bibleesv.logic.network.UrlStore;
import talravia.god.father.bibleesv.server.RankServer;

/**
 * Test helper: starts the app the way Android does (the launcher SplashScreenActivity, whose
 * worker runs MyApp.initialize and then opens MainActivity), with the rank server stand-in and a
 * GreenMail SMTP server on this machine.
 */
public final class Launcher {
    /**
     * Created once per JVM and never replaced; its port is read back when the URL is saved.
     */
    public static RankServer server;
    /**
     * The account used both in send() and for the IMAP login in mails(), matching the user that
     * GreenMail is started with.
     */
    public static final String MAIL_USER = "YOUR_MAIL_ACCOUNT@sina.com";
    public static final String MAIL_PASSWORD = "YOUR_MAIL_PASSWORD";

    /** Starts both servers once per JVM and points the app's server setting at the stand-in. */
    public static void servers() {
        if (server == null) {
            server = new RankServer();
            // Port 0 lets the server take any free port; getPort() below reads the one it chose.
            server.start(0);
        }
        // Other test JVMs start their own on the same port; the one that bound may have ended.
        if (!listening(587))
            startMailServer();
        // The context is set before the settings write and the URL save below, which run against
        // it.
        MyApp.appContext = RuntimeEnvironment.getApplication();
        // A device has an ANDROID_ID, the user id the server knows; Robolectric's has none.
        Settings.Secure.putString(MyApp.appContext.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        UrlStore.saveUrl("http://127.0.0.1:" + server.getPort() + "/");
    }

    /**
     * GreenMail (SMTP on MailSender's port 587, IMAP on 1143) in a process of its own, knowing the
     * feedback account and its password.
     */
    private static void startMailServer() {
        try {
            String java = System.getProperty("java.home") + "/bin/java";
            // A separate JVM runs target/greenmail.jar and logs to target/greenmail.log; the
            // system properties set the login, the account with its password, and the SMTP and
            // IMAP hosts and ports.
            final Process process = new ProcessBuilder(java, "-Dgreenmail.users.login=email",
                    "-Dgreenmail.users=YOUR_MAIL_ACCOUNT:" + MAIL_PASSWORD + "@sina.com",
                    "-Dgreenmail.smtp.hostname=127.0.0.1", "-Dgreenmail.smtp.port=587",
                    "-Dgreenmail.imap.hostname=127.0.0.1", "-Dgreenmail.imap.port=1143",
                    "-jar", new File("target/greenmail.jar").getAbsolutePath())
                    .redirectOutput(new File("target/greenmail.log")).redirectErrorStream(true).start();
            // The hook ends the mail process only when the test JVM exits, so it serves every test
            // in that JVM.
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            // start() returns before the ports are bound, so both are polled before any test sends
            // or reads mail.
            waitForPort(587);
            waitForPort(1143);
        } catch (Exception e) {
            // Any failure becomes an AssertionError, so the test fails instead of going on without
            // a mail server.
            throw new AssertionError(e);
        }
    }

    private static void waitForPort(int port) throws InterruptedException {
        // Up to 300 tries, 50 ms apart, gives about 15 seconds before the start is counted as
        // failed.
        for (int i = 0; i < 300; i++) {
            if (listening(port))
                return;
            Thread.sleep(50);
        }
        throw new AssertionError("mail server did not start");
    }

    private static boolean listening(int port) {
        // A connection that opens means something is listening, and try-with-resources closes it
        // at once; any exception counts as not listening.
        try (Socket socket = new Socket("127.0.0.1", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The mails that the local mail server holds for the app's feedback account. */
    public static Message[] mails() throws Exception {
        Store store = Session.getInstance(new Properties()).getStore("imap");
        store.connect("127.0.0.1", 1143, MAIL_USER, MAIL_PASSWORD);
        Folder inbox = store.getFolder("INBOX");
        inbox.open(Folder.READ_ONLY);
        return inbox.getMessages();
    }

    /** Sends a mail to the feedback account through the app's sender; true when it went. */
    public static boolean send(MailSender sender, String body) {
        // A one-slot array lets the callback lambda store the result, and null means the callback
        // has not run yet.
        Boolean[] sent = {null};
        sender.send("test", body, MAIL_USER, MAIL_USER, ok -> sent[0] = ok);
        // waitFor pumps the main looper, so a callback posted there runs; if it never comes,
        // waitFor throws before the unboxing below.
        waitFor(() -> sent[0] != null);
        return sent[0];
    }

    /** Runs the start and returns the main screen, resumed. */
    public static ActivityController<MainActivity> start() {
        return start(null);
    }

    /** The start from an Intent that opens the splash (null: the launcher's). */
    public static ActivityController<MainActivity> start(Intent launch) {
        servers();
        ActivityController<SplashScreenActivity> splash =
                Robolectric.buildActivity(SplashScreenActivity.class, launch).setup();
        final SplashScreenActivity activity = splash.get();
        // Both conditions are needed: initialization alone is not enough, because the splash must
        // also have started its next activity. peek leaves that Intent in place for the call
        // below.
        waitFor(() -> MyApp.instance.isInitialized() && shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // setup() runs create, start and resume; the following idle drains the work they posted.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        idle();
        return main;
    }

    /** Runs the main looper until the condition holds (background threads post to it). */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is 15 seconds. Each turn idles the looper and then sleeps 20 ms so
        // background threads can progress, and a final idle runs whatever the last step posted.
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
        // Runs the tasks already due on the main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
