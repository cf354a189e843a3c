package talravia.god.father.bibleesv;

import static org.junit.Assert.*;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.android.controller.ActivityController;

import talravia.god.father.bibleesv.fragments.BibleTextFragment;
import talravia.god.father.bibleesv.logic.data.AppPreferences;

/** Reading the text from the app's start: language modes, headings, paging, the kept position. */
@RunWith(RobolectricTestRunner.class)
public class ReadingTextTest {

    static ActivityController<MainActivity> start(String languageType, boolean headings) {
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
                .putString("language_type", languageType).putString("show_heading", "" + headings).commit();
        return Launcher.start();
    }

    static ListView list(MainActivity a) {
        Launcher.idle();
        return ((BibleTextFragment) a.bibleFragment.getCurrentPage()).listView;
    }

    /** The texts of a row of the current page: heading, number, primary, secondary ("" when hidden). */
    static String row(MainActivity a, int position) {
        ListView lv = list(a);
        View v = lv.getAdapter().getView(position, null, lv);
        StringBuilder s = new StringBuilder();
        for (int id : new int[]{R.id.tvHeading, R.id.tvVerseNumber, R.id.tvPrimary, R.id.tvSecondary}) {
            TextView t = v.findViewById(id);
            s.append(t.getVisibility() == View.VISIBLE ? t.getText() : "").append('|');
        }
        return s.toString();
    }

    @Test
    public void languageModesAndHeadings() {
        MainActivity a = start("E_LANGUAGE_TYPE_ENGLISH", true).get();
        assertEquals("The Creation||||", row(a, 0));
        assertTrue(row(a, 1), row(a, 1).startsWith("|1|In the beginning God created the heaven and the earth.||"));
        assertEquals("Genesis 1", a.getSupportActionBar().getTitle().toString());

        // single language: the last verse carries the trailing blank lines
        assertTrue(row(a, 5).endsWith("Night. And the evening and the morning were the first day.\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n||"));
        assertEquals(6, list(a).getAdapter().getCount());
    }

    @Test
    public void pagingByButtonsAndSwipeKeptAcrossRestart() {
        ActivityController<MainActivity> c = start("E_LANGUAGE_TYPE_BILINGUAL_M_E", false);
        MainActivity a = c.get();
        assertEquals("|1|起初，神创造天地。|In the beginning God created the heaven and the earth.|", row(a, 0));
        View content = a.bibleFragment.getView();
        ViewPager pager = content.findViewById(R.id.viewPager);
        content.findViewById(R.id.btnLeft).performClick();
        Launcher.idle();
        assertEquals(0, pager.getCurrentItem());
        content.findViewById(R.id.btnRight).performClick();
        Launcher.waitFor(() -> "创世记 2".equals(a.getSupportActionBar().getTitle().toString()));
        assertTrue(row(a, 0).startsWith("|1|天地万物都造齐了。|Thus the heavens"));
        pager.setCurrentItem(4, true);
        Launcher.waitFor(() -> "罗马书 8".equals(a.getSupportActionBar().getTitle().toString()));
        content.findViewById(R.id.btnRight).performClick();
        Launcher.idle();
        assertFalse(a.pager.hasNext());
        assertEquals(4, pager.getCurrentItem());
        content.findViewById(R.id.btnLeft).performClick();
        Launcher.waitFor(() -> "约翰福音 3".equals(a.getSupportActionBar().getTitle().toString()));
        assertTrue(row(a, 15).contains("|For God so loved"));

        // the verse at the top when the screen is left is where the next start opens
        Launcher.waitFor(() -> "John".equals(AppPreferences.loadPosition().book));
        list(a).setSelection(15);
        Launcher.idle();
        c.pause().stop();
        assertEquals(16, AppPreferences.loadPosition().verse);
        assertEquals(3, AppPreferences.loadPosition().chapter);
        MainActivity b = Launcher.start().get();
        assertEquals("约翰福音 3", b.getSupportActionBar().getTitle().toString());
        assertEquals(3, ((ViewPager) b.bibleFragment.getView().findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(15, list(b).getFirstVisiblePosition());
    }
}
