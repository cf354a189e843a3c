/*
 * Drives MainActivity under Robolectric and checks what the reading screen shows. start writes the
 * language and heading choices into the "settings" preferences before launching. list idles and
 * returns the ListView of the pager's current BibleTextFragment. row renders one row of that list
 * as a single '|'-joined string, so whole rows can be compared at once. Each test builds its own
 * activity, and later steps depend on state that earlier steps leave, such as the chosen language
 * or the saved reading position.
 */
package talravia.god.father.bibleesv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import talravia.god.father.bibleesv.fragments.BibleTextFragment;
import talravia.god.father.bibleesv.logic.MediaUrls;
import talravia.god.father.bibleesv.logic.bible.IntSetting;
import talravia.god.father.bibleesv.logic.data.AppPreferences;
import talravia.god.father.bibleesv.views.FontSizeAdjustmentView;

/** From the app's start: language modes, headings, paging, the kept position, tabs, theme, font size. */
@RunWith(RobolectricTestRunner.class)
public class ReadingTextTest {

    static ActivityController<MainActivity> start(String languageType, boolean headings) {
        // The values must be committed before Launcher.start so the new activity reads them while
        // it is created. commit writes synchronously, and the heading flag is stored as the text
        // "true" or "false" rather than as a boolean.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
                .putString("language_type", languageType).putString("show_heading", "" + headings).commit();
        return Launcher.start();
    }

    static ListView list(MainActivity a) {
        // Idles first so that a page switched to by an earlier step is in place; the cast fails if
        // the current page is not a BibleTextFragment.
        Launcher.idle();
        return ((BibleTextFragment) a.bibleFragment.getCurrentPage()).listView;
    }

    static void click(MainActivity a, int id) {
        a.findViewById(id).performClick();
        Launcher.idle();
    }

    /** The texts of a row of the current page: heading, number, primary, secondary ("" when hidden). */
    static String row(MainActivity a, int position) {
        ListView lv = list(a);
        // A null convertView makes the adapter build a fresh row, so any position can be read,
        // even one scrolled off screen.
        View v = lv.getAdapter().getView(position, null, lv);
        StringBuilder s = new StringBuilder();
        for (int id : new int[]{R.id.tvHeading, R.id.tvVerseNumber, R.id.tvPrimary, R.id.tvSecondary}) {
            TextView t = v.findViewById(id);
            // A hidden field still adds its '|', so every row has four separators: the heading row
            // gives "The Creation||||", with number, primary and secondary empty.
            s.append(t.getVisibility() == View.VISIBLE ? t.getText() : "").append('|');
        }
        return s.toString();
    }

    @Test
    public void languageModesAndHeadings() {
        MainActivity a = start("E_LANGUAGE_TYPE_ENGLISH", true).get();
        // With headings on, position 0 holds the heading alone and verse 1 moves to position 1.
        assertEquals("The Creation||||", row(a, 0));
        assertTrue(row(a, 1), row(a, 1).startsWith("|1|In the beginning God created the heaven and the earth.||"));
        assertEquals("Genesis 1", a.getSupportActionBar().getTitle().toString());

        // single language: the last verse carries the trailing blank lines
        int n = list(a).getAdapter().getCount();
        // The list has exactly one row more than the chapter has verses, the heading row at
        // position 0, so the last verse sits at n - 1.
        assertEquals(MyApp.nivCache.getChapter("Genesis", 1).count() + 1, n);
        // The nine CRLF pairs close the primary text and are followed by the empty secondary
        // field.
        assertTrue(row(a, n - 1).endsWith("\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n||"));
    }

    @Test
    public void languageFromMenuShownAndKept() {
        // Headings are off, so row 0 is verse 1 in every pick below.
        ActivityController<MainActivity> c = start("E_LANGUAGE_TYPE_BILINGUAL_E_M", false);
        MainActivity a = c.get();
        // Each pick holds the dialog item index, the expected row 0 and the expected title. Item 3
        // gives English only, item 2 Chinese only, and item 1 Chinese with English as the
        // secondary text. The last pick is the one expected to survive the restart.
        String[][] picks = {{"3", "|1|In the beginning God created the heaven and the earth.||", "Genesis 1"},
                {"2", "|1|起初，神创造天地。||", "创世记 1"},
                {"1", "|1|起初，神创造天地。|In the beginning God created the heaven and the earth.|", "创世记 1"}};
        for (String[] pick : picks) {
            // clickMenuItem returns true only when the activity handled the menu item.
            assertTrue(shadowOf(a).clickMenuItem(R.id.action_language));
            Launcher.idle();
            // The latest dialog is the language chooser just opened by the menu click.
            shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(Integer.parseInt(pick[0]));
            Launcher.idle();
            assertEquals(pick[1], row(a, 0));
            assertEquals(pick[2], a.getSupportActionBar().getTitle().toString());
        }
        MainActivity b = CoreStartTest.restart(c).get();
        // The restarted screen must show the last choice, picks[2]. This shows the language was
        // stored, not only held by the first activity.
        assertEquals(picks[2][1], row(b, 0));
    }

    @Test
    public void pagingByButtonsAndSwipeKeptAcrossRestart() {
        ActivityController<MainActivity> c = start("E_LANGUAGE_TYPE_BILINGUAL_M_E", false);
        MainActivity a = c.get();
        assertEquals("|1|起初，神创造天地。|In the beginning God created the heaven and the earth.|", row(a, 0));
        View content = a.bibleFragment.getView();
        ViewPager pager = content.findViewById(R.id.viewPager);
        // On the first page the left button has nowhere to go, so the pager stays at item 0.
        content.findViewById(R.id.btnLeft).performClick();
        assertEquals(0, pager.getCurrentItem());
        content.findViewById(R.id.btnRight).performClick();
        // Past item 0 the pages do not follow chapter order. The titles below show item 1 is 创世记
        // 2, item 10 is 约翰福音 3, item 12 is 哥林多前书 13 and item 13 is 启示录 22.
        Launcher.waitFor(() -> "创世记 2".equals(a.getSupportActionBar().getTitle().toString()));
        // Item 13 is the last page: the right button then leaves the pager at 13, and
        // a.pager.hasNext() reports false.
        pager.setCurrentItem(13, true);
        Launcher.waitFor(() -> "启示录 22".equals(a.getSupportActionBar().getTitle().toString()));
        content.findViewById(R.id.btnRight).performClick();
        Launcher.idle();
        assertFalse(a.pager.hasNext());
        assertEquals(13, pager.getCurrentItem());
        content.findViewById(R.id.btnLeft).performClick();
        Launcher.waitFor(() -> "哥林多前书 13".equals(a.getSupportActionBar().getTitle().toString()));
        pager.setCurrentItem(10, true);
        Launcher.waitFor(() -> "约翰福音 3".equals(a.getSupportActionBar().getTitle().toString()));
        // With headings off, the row index is the verse minus one, so row 15 holds verse 16.
        assertTrue(row(a, 15).contains("|For God so loved"));

        // the verse at the top when the screen is left is where the next start opens
        Launcher.waitFor(() -> "John".equals(AppPreferences.loadPosition().book));
        // With row 15 at the top, pausing and stopping stores verse 16 of chapter 3. The next
        // start reopens item 10 with row 15 first.
        list(a).setSelection(15);
        Launcher.idle();
        c.pause().stop();
        assertEquals(16, AppPreferences.loadPosition().verse);
        assertEquals(3, AppPreferences.loadPosition().chapter);
        // This is a fresh start, not a restart of c, so only the stored position can bring back
        // 约翰福音 3.
        MainActivity b = Launcher.start().get();
        assertEquals("约翰福音 3", b.getSupportActionBar().getTitle().toString());
        assertEquals(10, ((ViewPager) b.bibleFragment.getView().findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(15, list(b).getFirstVisiblePosition());
    }

    @Test
    public void eachTabShowsItsFragment() {
        MainActivity a = start("E_LANGUAGE_TYPE_ENGLISH", false).get();
        assertTrue(a.bibleFragment.isVisible());
        // Each tab shows its own fragment and hides the previous one. The "me" tab also hides the
        // action bar, and the bible tab shows it again.
        click(a, R.id.rb_me);
        assertTrue(a.meFragment.isVisible() && !a.bibleFragment.isVisible() && !a.getSupportActionBar().isShowing());
        click(a, R.id.rb_note);
        assertTrue(a.noteFragment.isVisible() && !a.meFragment.isVisible());
        click(a, R.id.rb_setting);
        assertTrue(a.settingFragment.isVisible() && !a.noteFragment.isVisible());
        click(a, R.id.rb_bible);
        assertTrue(a.bibleFragment.isVisible() && !a.settingFragment.isVisible() && a.getSupportActionBar().isShowing());
        // play: the player starts on the chapter's audio
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MediaUrls.getAudioUrl()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        click(a, R.id.rb_play);
        // The play tab creates the audio player and stays checked, and the bible text stays
        // visible.
        assertNotNull(a.audioFragment.audioPlayer);
        assertTrue(((RadioButton) a.findViewById(R.id.rb_play)).isChecked());
        assertTrue(a.bibleFragment.isVisible());
    }

    @Test
    public void themeRestartsScreenAndFontSizeSizesText() {
        MainActivity a = start("E_LANGUAGE_TYPE_ENGLISH", false).get();
        click(a, R.id.rb_setting);
        FontSizeAdjustmentView font = a.findViewById(R.id.fontSizeView);
        SeekBar bar = font.findViewById(R.id.seekBar);
        // Picks a size that differs from the current one (31 if it is already 30, otherwise 30),
        // so the check below sees a change.
        int size = IntSetting.instance.getValue() == 30 ? 31 : 30;
        // The bar's progress is the size minus 12, so a size of 30 becomes progress 18.
        bar.setProgress(size - 12);
        // Called by hand to end the simulated drag after setProgress has moved the bar.
        font.onStopTrackingTouch(bar);
        click(a, R.id.rb_bible);
        ListView lv = list(a);
        TextView text = lv.getChildAt(0).findViewById(R.id.tvPrimary);
        // Text size in pixels is the size in sp times scaledDensity: 30 at a scaledDensity of 2.0
        // gives 60.0, within 0.01.
        assertEquals(size * a.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01);

        click(a, R.id.rb_setting);
        Spinner themes = a.findViewById(R.id.spinnerTheme);
        // Chooses a position other than the selected one (2 if 1 is selected, otherwise 1), so the
        // selection always changes.
        int theme = themes.getSelectedItemPosition() == 1 ? 2 : 1;
        themes.setSelection(theme);
        Launcher.idle();
        // Robolectric records the started intent instead of launching it, so the test builds the
        // new MainActivity from that intent.
        Intent restart = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        MainActivity b = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        // Position 1 gives GreenTheme and position 2 gives BlueTheme.
        assertEquals(theme == 1 ? R.style.GreenTheme : R.style.BlueTheme, b.getThemeResId());
    }
}
