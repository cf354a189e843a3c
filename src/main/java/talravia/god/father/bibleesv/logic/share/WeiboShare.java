/*
 * Shares text with a store webpage card, or a local image, to Weibo through the Weibo SDK, and
 * turns the SDK's response into a toast and an analytics event. init creates and registers the API
 * and keeps only a weak reference to the activity, which both share methods need in order to send.
 * handleIntent passes a returned intent to the SDK with the given listener, and onResponse maps a
 * response code to its outcome. Both share methods build the full message before checking that the
 * activity is still alive.
 */
package talravia.god.father.bibleesv.logic.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;

import talravia.god.father.bibleesv.MyApp;
import talravia.god.father.bibleesv.R;

import java.lang.ref.WeakReference;

public class WeiboShare extends StoreLinkProvider {

    private IWeiboShareAPI weiboApi = null;
    /**
     * A weak reference does not keep the activity from being garbage-collected, so this object can
     * outlive the screen it was created with.
     */
    private WeakReference<Activity> activityRef;

    private TextObject buildTextObject(String comment)
    {
        TextObject text = new TextObject();
        text.text = comment;
        return text;
    }

    /**
     * The parameters map unevenly: text becomes the card description, and description becomes
     * defaultText. The action link is fixed and does not vary with language the way getStoreLink
     * does.
     */
    private WebpageObject buildWebpageObject(String title, String text, String description)
    {
        WebpageObject webpage = new WebpageObject();
        // A fresh GUID per object gives each shared card its own identifier.
        webpage.identify = Utility.generateGUID();
        webpage.title = title;
        webpage.description = text;

        Bitmap logo = BitmapFactory.decodeResource(
                MyApp.appContext.getResources(), R.mipmap.ic_l);

        webpage.setThumbImage(logo);
        webpage.actionUrl = "http://sj.qq.com/myapp/detail.htm?apkName=talravia.god.father.bible";
        webpage.defaultText = description;
        return webpage;
    }

    private ImageObject buildImageObject(String fname)
    {
        ImageObject image = new ImageObject();
        Bitmap photo = BitmapFactory.decodeFile(fname);
        image.setImageObject(photo);
        return image;
    }

    public void init(Activity activity)
    {
        weiboApi = WeiboShareSDK.createWeiboAPI(activity, "YOUR_WEIBO_APP_KEY");

        // With a null API, init returns before registering or recording the activity, and
        // handleIntent then does nothing.
        if(weiboApi==null)
        {
            return;
        }

        weiboApi.registerApp();

        activityRef = new WeakReference<>(activity);
    }

    public void handleIntent(Intent intent, IWeiboHandler.Response listener)
    {
        if(weiboApi==null)
        {
            return;
        }

        weiboApi.handleWeiboResponse(intent, listener);
    }

    public void onResponse(BaseResponse resp)
    {
        if (resp == null) {
            return;
        }

        // Only codes 0 and 1 reach the shared log call at the end. Code 2 logs resp.errMsg itself and
        // returns, and unknown codes are ignored.
        String action = null;

        // response codes: 0 success, 1 cancelled, 2 failed
        switch (resp.errCode) {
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
                        "Error Message: " + resp.errMsg, Toast.LENGTH_LONG).show();
                MyApp.logEvent("share", "share_weibo_error", resp.errMsg);
                return;
            default:
                return;
        }

        MyApp.logEvent("share", action, MyApp.eventLabel);
    }

    public void shareImage(String fname)
    {
        WeiboMultiMessage msg = new WeiboMultiMessage();
        msg.imageObject = buildImageObject(fname);
        // The card has no title or description; the app name becomes its default text.
        msg.mediaObject = buildWebpageObject("", "", MyApp.appContext.getString(R.string.app_name));
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = msg;

        // Dropped silently if init got no API or the activity has been collected since init.
        if(activityRef==null || activityRef.get()==null)
        {
            return;
        }

        weiboApi.sendRequest(activityRef.get(), request);
    }

    public void shareText(String comment, String title, String description)
    {
        WeiboMultiMessage msg = new WeiboMultiMessage();
        // title must be non-null. An empty title sends the comment alone; otherwise a comment
        // "Love" with title "John 3:16" becomes "Love (John 3:16)".
        msg.textObject = buildTextObject(
                title.equals("")?comment:comment + " (" + title + ")");

        // Here the description argument becomes the card description, and the default text is
        // empty.
        msg.mediaObject = buildWebpageObject(title, description, "");
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = msg;

        if(activityRef==null || activityRef.get()==null)
        {
            return;
        }

        weiboApi.sendRequest(activityRef.get(), request);
    }
}
