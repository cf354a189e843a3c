package talravia.god.father.bibleesv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import talravia.god.father.bibleesv.logic.MediaUrls;
import talravia.god.father.bibleesv.logic.bible.IntSetting;
import talravia.god.father.bibleesv.views.FontSizeAdjustmentView;

/** The tab bar, and the theme and font size set in the settings tab. */
@RunWith(RobolectricTestRunner.class)
public class ReadingTabsTest {
    private MainActivity a;

    private void click(int id) {
        a.findViewById(id).performClick();
        Launcher.idle();
    }

    @Test
    public void eachTabShowsItsFragment() {
        a = ReadingTextTest.start("E_LANGUAGE_TYPE_ENGLISH", false).get();
        assertTrue(a.bibleFragment.isVisible());
        click(R.id.rb_me);
        assertTrue(a.meFragment.isVisible() && !a.bibleFragment.isVisible() && !a.getSupportActionBar().isShowing());
        click(R.id.rb_note);
        assertTrue(a.noteFragment.isVisible() && !a.meFragment.isVisible());
        click(R.id.rb_setting);
        assertTrue(a.settingFragment.isVisible() && !a.noteFragment.isVisible());
        click(R.id.rb_bible);
        assertTrue(a.bibleFragment.isVisible() && !a.settingFragment.isVisible() && a.getSupportActionBar().isShowing());
        assertTrue(((RadioButton) a.findViewById(R.id.rb_bible)).isChecked());
        // play: the tab bar's player starts on the chapter's audio
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MediaUrls.getAudioUrl()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        click(R.id.rb_play);
        assertNotNull(a.audioFragment.audioPlayer);
        assertTrue(((RadioButton) a.findViewById(R.id.rb_play)).isChecked());
        assertTrue(a.bibleFragment.isVisible());
    }

    @Test
    public void themeRestartsScreenAndFontSizeSizesText() {
        a = ReadingTextTest.start("E_LANGUAGE_TYPE_ENGLISH", false).get();
        click(R.id.rb_setting);
        FontSizeAdjustmentView font = a.findViewById(R.id.fontSizeView);
        SeekBar bar = font.findViewById(R.id.seekBar);
        int size = IntSetting.instance.getValue() == 30 ? 31 : 30;
        bar.setProgress(size - 12);
        font.onStopTrackingTouch(bar);
        click(R.id.rb_bible);
        ListView lv = ReadingTextTest.list(a);
        TextView text = lv.getChildAt(0).findViewById(R.id.tvPrimary);
        assertEquals(size * a.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01);

        click(R.id.rb_setting);
        Spinner themes = a.findViewById(R.id.spinnerTheme);
        int theme = themes.getSelectedItemPosition() == 1 ? 2 : 1;
        themes.setSelection(theme);
        Launcher.idle();
        Intent restart = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        MainActivity b = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertEquals(theme == 1 ? R.style.GreenTheme : R.style.BlueTheme, b.getThemeResId());
        Launcher.idle();
        assertEquals(size * a.getResources().getDisplayMetrics().scaledDensity,
                ((TextView) ReadingTextTest.list(b).getChildAt(0).findViewById(R.id.tvPrimary)).getTextSize(), 0.01);
    }
}
