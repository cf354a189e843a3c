/*
 * Checks the settings and "me" tab screens of MainActivity in one ordered test. keepsScreenOn
 * reads the window flag directly. mailed joins the raw text of every mail that Launcher.mails
 * returns, so the test can search for a text it has just sent. Screens are opened with
 * ScreenMarksTest.open and their labels read with ScreenVersesTest.text.
 */
package talravia.god.father.bibleesv.screens;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import javax.mail.Message;

import talravia.god.father.bibleesv.*;

/** Keep the screen on, about and feedback from the settings tab; the donate screens from the "me" tab. */
@RunWith(RobolectricTestRunner.class)
public class ScreenSettingsTest {

    static boolean keepsScreenOn(Activity a) {
        // True when the FLAG_KEEP_SCREEN_ON bit is set in the window's flags.
        return (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    /** The raw mails of the feedback account, one after another. */
    static String mailed() throws Exception {
        StringBuilder all = new StringBuilder();
        for (Message mail : Launcher.mails()) {
            java.io.ByteArrayOutputStream raw = new java.io.ByteArrayOutputStream();
            // writeTo gives the whole MIME message, headers and body, so the sent text can be
            // found in it.
            mail.writeTo(raw);
            // The "\n=====\n" separator lets callers split the result back into one string per
            // mail.
            all.append(raw).append("\n=====\n");
        }
        return all.toString();
    }

    @Test
    public void aboutFeedbackDonate() throws Exception {
        MainActivity main = Launcher.start().get();
        main.findViewById(R.id.rb_setting).performClick();
        Launcher.idle();
        // The main screen keeps the screen on while the switch is on, after a restart too.
        ((CompoundButton) main.findViewById(R.id.switchKeepScreenOn)).setChecked(true);
        // The flag changes as soon as the switch does, with no restart.
        assertTrue(keepsScreenOn(main));
        MainActivity again = Launcher.start().get();
        // A second launch sets the flag from the stored switch value.
        assertTrue(keepsScreenOn(again));
        again.findViewById(R.id.rb_setting).performClick();
        Launcher.idle();
        ((CompoundButton) again.findViewById(R.id.switchKeepScreenOn)).setChecked(false);
        // Switching off clears the flag on the running screen as well.
        assertFalse(keepsScreenOn(again));

        Activity about = ScreenMarksTest.open(main, main.findViewById(R.id.btAbout));
        assertEquals(main.getString(R.string.app_name), ScreenVersesTest.text(about.getWindow().getDecorView(), R.id.text_app_name));
        // This first check proves versionName has been set, so the next check compares against a
        // real version.
        assertFalse(MyApp.versionName.equals("uninit"));
        assertTrue(ScreenVersesTest.text(about.getWindow().getDecorView(), R.id.text_version).contains(MyApp.versionName));

        Activity feedback = ScreenMarksTest.open(main, main.findViewById(R.id.btFeedback));
        feedback.findViewById(R.id.btn_send_feedback).performClick();
        assertEquals(main.getString(R.string.empty_alert), ShadowToast.getTextOfLatestToast());
        // nanoTime makes the text unique, so this mail can be told apart from earlier mails in the
        // same account.
        String unique = "feedback " + System.nanoTime();
        ((EditText) feedback.findViewById(R.id.edit_feedback)).setText(unique);
        // The toast count taken before sending lets the wait end on whatever toast the send shows;
        // the line after the wait checks that it is feedback_sent.
        int toasts = ShadowToast.shownToastCount();
        feedback.findViewById(R.id.btn_send_feedback).performClick();
        Launcher.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(main.getString(R.string.feedback_sent), ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
        assertTrue(mailed().contains(unique));

        // Each sender logs in with its own password, and each of its mails holds its own text only.
        assertFalse(Launcher.send(new MailSender(Launcher.MAIL_USER, "wrong"), "refused"));
        MailSender sender = new MailSender(Launcher.MAIL_USER, Launcher.MAIL_PASSWORD);
        String first = "first " + System.nanoTime(), second = "second " + System.nanoTime();
        assertTrue(Launcher.send(sender, first) && Launcher.send(sender, second));
        for (String mail : mailed().split("\n=====\n"))
            assertFalse(mail.contains(second) && mail.contains(first));

        // Both donate screens answer unpaid through the billing stand-in.
        main.findViewById(R.id.rb_me).performClick();
        Launcher.idle();
        // Both donate buttons open a screen whose donate button answers with the donate_unpaid
        // toast.
        for (int button : new int[]{R.id.rbDonate, R.id.rbDonateRemoveAD}) {
            Activity donate = ScreenMarksTest.open(main, main.findViewById(button));
            donate.findViewById(R.id.btn_donate).performClick();
            assertEquals(main.getString(R.string.donate_unpaid), ShadowToast.getTextOfLatestToast());
        }
    }
}
