package talravia.god.father.bibleesv.logic.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.a.f;
import com.sina.weibo.sdk.api.a.h;
import com.sina.weibo.sdk.api.a.l;
import com.sina.weibo.sdk.d.i;

import talravia.god.father.bibleesv.MyApp;
import talravia.god.father.bibleesv.R;

import java.lang.ref.WeakReference;

/**
 * Keeps only a weak reference to the activity, so the activity can be collected. Shares stop once
 * it is gone.
 */
public class WeiboShare extends StoreLinkProvider {

    private f weiboApi = null;
    private WeakReference<Activity> activityRef;

    private TextObject buildTextObject(String comment)
    {
        TextObject text = new TextObject();
        text.g = comment;
        return text;
    }

    private WebpageObject buildWebpageObject(String title, String text, String description)
    {
        WebpageObject webpage = new WebpageObject();
        webpage.c = i.a();
        webpage.d_3 = title;
        webpage.e = text;

        Bitmap logo = BitmapFactory.decodeResource(
                MyApp.appContext.getResources(), R.mipmap.ic_l);

        webpage.a(logo);
        // Fixed to the QQ store page whatever the language, unlike getStoreLink.
        webpage.a = "http://sj.qq.com/myapp/detail.htm?apkName=talravia.god.father.bible";
        webpage.g = description;
        return webpage;
    }

    private ImageObject buildImageObject(String fname)
    {
        ImageObject image = new ImageObject();
        Bitmap photo = BitmapFactory.decodeFile(fname);
        image.b(photo);
        return image;
    }

    public void init(Activity activity)
    {
        weiboApi = l.a(activity, "YOUR_WEIBO_APP_KEY");

        // On a null result weiboApi stays null and activityRef is never set. handleIntent then
        // ignores intents.
        if(weiboApi==null)
        {
            return;
        }

        weiboApi.a();

        activityRef = new WeakReference<>(activity);
    }

    public void handleIntent(Intent intent, com.sina.weibo.sdk.api.a.e.a_2 listener)
    {
        if(weiboApi==null)
        {
            return;
        }

        weiboApi.a(intent, listener);
    }

    public void onResponse(com.sina.weibo.sdk.api.a.c resp)
    {
        if (resp == null) {
            return;
        }

        // Only codes 0 and 1 reach the shared log call at the end. Code 2 logs resp.c itself and
        // returns, and unknown codes are ignored.
        String action = null;

        // response codes: 0 success, 1 cancelled, 2 failed
        switch (resp.b) {
            case 0:
                Toast.makeText(MyApp.appContext, R.string.errcode_success, Toast.LENGTH_LONG).show();
                action = "share_weibo_suc";
                break;
            case 1:
                Toast.makeText(MyApp.appContext, R.string.errcode_cancel, Toast.LENGTH_LONG).show();
                action = "share_weibo_cancel";
                break;
            case 2:
                Toast.makeText(MyApp.appContext,
                        "Error Message: " + resp.c, Toast.LENGTH_LONG).show();
                MyApp.logEvent("share", "share_weibo_error", resp.c);
                return;
            default:
                return;
        }

        MyApp.logEvent("share", action, MyApp.eventLabel);
    }

    public void shareImage(String fname)
    {
        com.sina.weibo.sdk.api.a_2 msg = new com.sina.weibo.sdk.api.a_2();
        msg.b = buildImageObject(fname);
        // An image share still attaches a webpage object, with empty title and text and the app
        // name as its description.
        msg.c = buildWebpageObject("", "", MyApp.appContext.getString(R.string.app_name));
        h request = new h();
        request.a = String.valueOf(System.currentTimeMillis());
        request.b = msg;

        // Dropped silently if init got no API or the activity has been collected since init.
        if(activityRef==null || activityRef.get()==null)
        {
            return;
        }

        weiboApi.a (activityRef.get(), request);
    }

    public void shareText(String comment, String title, String description)
    {
        com.sina.weibo.sdk.api.a_2 msg = new com.sina.weibo.sdk.api.a_2();
        // Comment first, then the title in parentheses when present, e.g. "Love one another (John
        // 13)".
        msg.a = buildTextObject(
                title.equals("")?comment:comment + " (" + title + ")");

        // The description argument goes into the text slot, and the description slot is empty.
        msg.c = buildWebpageObject(title, description, "");
        h request = new h();
        request.a = String.valueOf(System.currentTimeMillis());
        request.b = msg;

        if(activityRef==null || activityRef.get()==null)
        {
            return;
        }

        weiboApi.a(activityRef.get(), request);
    }
}
