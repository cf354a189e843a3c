/*
 * Exercises audio playback from the play tab under Robolectric's ShadowMediaPlayer. The static
 * helpers share one MainActivity a and its controller main, so startPlaying() must run first. It
 * sets the fake media length, starts the app through Launcher, taps play and advances the looper
 * clock until the AudioPlayer plays. After that, click(), pick() and run() drive buttons, dialog
 * items and time. source() compares the player's data source with MediaUrls.getAudioUrl(), so a
 * change of chapter or language shows up as a new URL on the player.
 */
package talravia.god.father.bibleesv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import talravia.god.father.bibleesv.logic.MediaUrls;
import talravia.god.father.bibleesv.logic.data.AppPreferences;

/** Audio from the play tab with the player view (PlayerShadow keeps the playback params). */
@RunWith(RobolectricTestRunner.class)
public class PlayerAudioTest {
    static MainActivity a;
    static ActivityController<MainActivity> main;

    /**
     * Idles after the click so the UI work it posted is done before the caller checks anything.
     */
    static void click(int id) {
        a.findViewById(id).performClick();
        Launcher.idle();
    }

    static void pick(int button, int item) {
        click(button);
        // Picks the item from the dialog the button opened, which is the latest AlertDialog shown.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        Launcher.idle();
    }

    static void run(long ms) {
        // idleFor moves the looper's clock as well as running due tasks, so preparation, track
        // completion and sleep timers fire; idle() alone would not move time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static boolean source(AudioPlayer p, String url) {
        // toDataSource gives the same key the shadow stores for a URL string, so equal URLs
        // compare equal.
        return DataSource.toDataSource(url).equals(shadowOf(p).getDataSource());
    }

    static AudioPlayer startPlaying(int duration) {
        // Every source reports the given length in ms, with a 100 ms preparation delay, which the
        // run(200) below passes.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(duration, 100));
        a = (main = Launcher.start()).get();
        click(R.id.rb_play);
        AudioPlayer p = a.audioFragment.audioPlayer;
        assertTrue(a.audioPlayerView.isShowing());
        // Until preparation ends, the time field shows the preparing text.
        assertEquals(a.getString(R.string.preparing), ((TextView) a.findViewById(R.id.tvTime)).getText().toString());
        assertTrue(source(p, MediaUrls.getAudioUrl()));
        run(200);
        assertTrue(p.isPlaying());
        return p;
    }

    @Test
    public void playPauseContinueWithPlayerView() {
        AudioPlayer p = startPlaying(600000);
        CompoundButton play = a.findViewById(R.id.rb_play);
        assertTrue(play.isChecked());
        // The seek bar's maximum is the track length in ms.
        assertEquals(600000, ((SeekBar) a.findViewById(R.id.seekBar)).getMax());
        click(R.id.rb_play);
        assertFalse(p.isPlaying() || play.isChecked());
        click(R.id.rb_play);
        assertTrue(p.isPlaying() && play.isChecked());

        // Item 3 of the speed dialog sets 1.5x, which shows in both the playback params and the
        // button label.
        pick(R.id.btPlayingSpeed, 3);
        assertEquals(1.5f, p.getPlaybackParams().getSpeed(), 0.001);
        assertEquals(a.getString(R.string.playing_speed_1_5), ((TextView) a.findViewById(R.id.btPlayingSpeed)).getText().toString());
        // Mode 1 turns looping on and is stored in the preferences.
        pick(R.id.btPlayingMode, 1);
        assertTrue(p.isLooping());
        assertEquals(1, AppPreferences.getPlayingMode());

        String book = MyApp.currentBook;
        int chapter = MyApp.currentChapter;
        click(R.id.btNext);
        // Next moves the current chapter on by one, and the player must switch to that chapter's
        // URL.
        Launcher.waitFor(() -> MyApp.currentChapter == chapter + 1 && source(p, MediaUrls.getAudioUrl()));
        click(R.id.btPrevious);
        Launcher.waitFor(() -> MyApp.currentChapter == chapter && book.equals(MyApp.currentBook)
                && source(p, MediaUrls.getAudioUrl()));
        click(R.id.btClose);
        assertFalse(a.audioPlayerView.isShowing());
        // Closing the screen ends the player view's progress timer.
        int timers = timers();
        main.pause().stop().destroy();
        Launcher.waitFor(() -> timers() < timers);
    }

    static int timers() {
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet())
            n += t.getName().startsWith("Timer-") ? 1 : 0;
        return n;
    }

    /** Mode 2: a chapter plays in Chinese, then in English, then the next chapter follows. */
    @Test
    public void bilingualModePlaysBothSegmentsThenNextChapter() {
        AudioPlayer p = startPlaying(1000);
        int chapter = MyApp.currentChapter;
        pick(R.id.btPlayingMode, 2);
        Launcher.waitFor(() -> source(p, MediaUrls.getAudioUrl()) && !MediaUrls.englishSegment);
        assertTrue(MediaUrls.getAudioUrl().matches(".*/(mandarin|cantonese)/.*"));
        // With a 1000 ms track, 1200 ms of clock passes its end, so completion moves to the
        // English part of the same chapter.
        run(1200);
        Launcher.waitFor(() -> MediaUrls.englishSegment && source(p, MediaUrls.getAudioUrl()));
        assertTrue(MediaUrls.getAudioUrl().contains("/english/"));
        assertEquals(chapter, MyApp.currentChapter);
        run(1200);
        // The second completion moves to the next chapter and back to the Chinese part.
        Launcher.waitFor(() -> MyApp.currentChapter == chapter + 1 && !MediaUrls.englishSegment);
    }

    /** The sleep timer from the settings (minutes) pauses playback; a tap on play starts it again. */
    @Test
    public void sleepTimerStopsPlayback() {
        AudioPlayer p = startPlaying(600000);
        click(R.id.rb_setting);
        assertTrue(((TextView) a.findViewById(R.id.switchAutoStopAudio)).getText().toString().endsWith("(minutes)"));
        // With no delay the switch goes back off.
        ((TextView) a.findViewById(R.id.etAutoStopAudio)).setText("");
        ((CompoundButton) a.findViewById(R.id.switchAutoStopAudio)).setChecked(true);
        assertFalse(((CompoundButton) a.findViewById(R.id.switchAutoStopAudio)).isChecked() || AppPreferences.isAutoStopAudio());
        ((TextView) a.findViewById(R.id.etAutoStopAudio)).setText("1");
        ((CompoundButton) a.findViewById(R.id.switchAutoStopAudio)).setChecked(true);
        assertTrue(AppPreferences.isAutoStopAudio());
        // A delay of 1 minute still leaves playback running after 59 s; by 61 s it has paused and
        // the play button is unchecked.
        run(59000);
        assertTrue(p.isPlaying());
        run(2000);
        assertFalse(p.isPlaying() || ((CompoundButton) a.findViewById(R.id.rb_play)).isChecked());
        click(R.id.rb_play);
        assertTrue(p.isPlaying());
        // Playing again arms the timer once more, so another 61 s pauses it again.
        run(61000);
        assertFalse(p.isPlaying());
    }
}
