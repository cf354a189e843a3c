/*
 * Robolectric tests of the verse popup and the share panel. select long-presses the first verse of
 * the list, which ReadingTextTest finds, to open the footer popup, then ticks rows by item clicks.
 * The popup buttons then act on the ticked verses: copy to the clipboard, highlight through the
 * bookmark manager, start AddMarkActivity, or open the header share panel. Each share button is
 * checked by reading the last request recorded by the matching share library class before and
 * after the click.
 */
package talravia.god.father.bibleesv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Supplier;

import talravia.god.father.bibleesv.logic.HighlightStore;

/** The verse popup (bookmark, highlight, copy, share) and the share panel in both modes. */
@RunWith(RobolectricTestRunner.class)
public class ReadingPopupTest {
    /**
     * The activity under test and the verse list of its current page. select refreshes lv each
     * time.
     */
    private MainActivity a;
    private ListView lv;

    /** Long-presses a verse for the popup, then ticks the rows at these positions. */
    private void select(int... positions) {
        // The long press always goes to the first visible row. The ticks then go to the given
        // positions, and with none the popup opens with nothing ticked.
        lv = ReadingTextTest.list(a);
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
        Launcher.idle();
        assertTrue(a.footerPanel.isShowing());
        for (int p : positions) {
            assertEquals(View.VISIBLE, lv.getChildAt(p).findViewById(R.id.rb_button).getVisibility());
            lv.performItemClick(lv.getChildAt(p), p, p);
        }
    }

    private void click(int id) {
        ReadingTextTest.click(a, id);
    }

    private String clip() {
        return ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void popupCopyHighlightBookmark() {
        a = ReadingTextTest.start("E_LANGUAGE_TYPE_ENGLISH", false).get();
        // Ticking rows 0 and 2 copies verses 1 and 3, each with its reference, joined by a
        // newline.
        select(0, 2);
        click(R.id.btn_copy);
        assertEquals("In the beginning God created the heaven and the earth. (Genesis 1:1)\n"
                + "And God said, Let there be light: and there was light. (Genesis 1:3)", clip());
        // Copying closes the popup and hides the tick buttons again.
        assertFalse(a.footerPanel.isShowing());
        assertEquals(View.GONE, lv.getChildAt(0).findViewById(R.id.rb_button).getVisibility());

        // the copy-verse-source switch of the settings tab drops the reference
        click(R.id.rb_setting);
        click(R.id.switchCopyVerseSource);
        click(R.id.rb_bible);
        select(1);
        click(R.id.btn_copy);
        // With the switch on, the copied text has no reference in parentheses.
        assertTrue(clip(), clip().startsWith("And the earth was without form") && !clip().contains("("));

        // highlight toggles: on, drawn as such, off again
        HighlightStore.HighlightEntry e = new HighlightStore.HighlightEntry();
        e.book = "Genesis";
        e.chapter = 1;
        e.verse = 2;
        // The verse may already be highlighted from stored state, so the toggles are checked
        // against this starting value.
        boolean before = MyApp.instance.bookmarkManager.contains(e);
        // Every action with nothing ticked shows the same toast, keeps the popup open, shows no
        // share panel and starts no screen.
        for (int id : new int[]{R.id.btn_highlight, R.id.btn_mark, R.id.btn_share, R.id.btn_copy}) {
            ShadowToast.reset();
            select();
            click(id);
            assertEquals("No verse selected", ShadowToast.getTextOfLatestToast());
            assertTrue(a.footerPanel.isShowing() && !a.headerPanel.isShowing());
            assertNull(shadowOf(a).getNextStartedActivity());
        }
        select(1);
        click(R.id.btn_highlight);
        assertEquals(!before, MyApp.instance.bookmarkManager.contains(e));
        View row = lv.getAdapter().getView(1, null, lv);
        // A highlighted row is drawn with a non-zero background color.
        assertEquals(!before, ((ColorDrawable) row.getBackground()).getColor() != 0);
        select(1);
        click(R.id.btn_highlight);
        assertEquals(before, MyApp.instance.bookmarkManager.contains(e));

        select(2, 0);
        click(R.id.btn_mark);
        Intent mark = shadowOf(a).getNextStartedActivity();
        assertEquals(AddMarkActivity.class.getName(), mark.getComponent().getClassName());
        // The extra holds the verse numbers in ascending order, whatever the order the rows were
        // ticked in.
        assertArrayEquals(new int[]{1, 3}, mark.getIntArrayExtra("v"));
        Robolectric.buildActivity(AddMarkActivity.class, mark).setup();
    }

    @Test
    public void sharePanelTextAndImageModes() {
        a = ReadingTextTest.start("E_LANGUAGE_TYPE_ENGLISH", false).get();
        // Parallel to buttons: each supplier reads the last request recorded for that button's
        // service. The two WeChat buttons share one field, and so do the two QQ buttons.
        int[] buttons = {R.id.btn_facebook, R.id.btn_wx_friend, R.id.btn_wx_circle, R.id.btn_qq_friend, R.id.btn_qzone, R.id.btn_weibo};
        Supplier<?>[] standIns = {() -> com.facebook.share.widget.ShareDialog.lastContent, () -> WXAPIFactory.lastReq,
                () -> WXAPIFactory.lastReq, () -> com.tencent.tauth.Tencent.lastParams, () -> com.tencent.tauth.Tencent.lastParams,
                () -> com.sina.weibo.sdk.api.share.IWeiboShareAPI.lastRequest};
        String verse = "And God saw the light, that it was good";
        for (int image = 0; image < 2; image++) {
            for (int i = 0; i < buttons.length; i++) {
                // Text mode ticks verse 4 and shares it, which also copies it. Image mode opens
                // the panel from the screenshot menu item.
                if (image == 0) {
                    select(3);
                    click(R.id.btn_share);
                    assertTrue(clip().startsWith(verse));
                } else {
                    shadowOf(a).clickMenuItem(R.id.action_screenshot);
                    Launcher.idle();
                }
                assertTrue(a.headerPanel.isShowing());
                Object old = standIns[i].get();
                click(buttons[i]);
                Object sent = standIns[i].get();
                // A different object means the button sent a new request.
                assertNotSame(old, sent);
                assertFalse(a.headerPanel.isShowing());
                if (i == 0) {
                    assertTrue(image == 0 ? sent instanceof ShareLinkContent : sent instanceof SharePhotoContent);
                } else if (sent instanceof SendMessageToWX.Req) {
                    WXMediaMessage m = ((SendMessageToWX.Req) sent).message;
                    // The WeChat friend share carries the verse in the description, the moments
                    // share carries it in the title.
                    assertTrue(image == 0 ? (i == 1 ? m.description : m.title).startsWith(verse) : m.mediaObject instanceof WXImageObject);
                } else if (sent instanceof Bundle) {
                    // The QQ bundle holds the verse under "summary" in text mode and a .jpg path
                    // under "imageLocalUrl" in image mode.
                    assertTrue(image == 0 ? ((Bundle) sent).getString("summary").startsWith(verse)
                            : ((Bundle) sent).getString("imageLocalUrl").endsWith(".jpg"));
                } else {
                    com.sina.weibo.sdk.api.WeiboMultiMessage m = ((com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest) sent).multiMessage;
                    assertTrue(image == 0 ? m.textObject.text.startsWith(verse) : m.imageObject != null);
                }
            }
        }
    }
}
