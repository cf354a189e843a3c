/*
 * Sends a store-link webpage or a local image to a WeChat chat or to the timeline through the
 * WeChat SDK. init must run first, because it creates and registers the API object that every
 * other method uses directly. Each request gets a transaction id from makeTransaction, and the
 * wTimeline flag picks the timeline scene over a one-to-one session. Results come back through
 * handleIntent, which needs an activity that implements the SDK's event handler.
 */
package talravia.god.father.bibleesv.logic.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import talravia.god.father.bibleesv.MyApp;
import talravia.god.father.bibleesv.R;
import talravia.god.father.bibleesv.AppUtils;

public class WeChatShare extends StoreLinkProvider {

    private IWXAPI api;

    private String makeTransaction(String type)
    {
        // Appends the current millis to the type, so "img" at 1234 ms gives "img1234"; a null type
        // gives just "1234".
        return type == null ? String.valueOf(System.currentTimeMillis()) :
                type + System.currentTimeMillis();
    }

    public void handleIntent(Intent intent, Activity activity)
    {
        // The cast throws ClassCastException if the activity does not implement
        // IWXAPIEventHandler.
        api.handleIntent(intent, (IWXAPIEventHandler)activity);
    }

    public void shareText(String comment, String title, boolean wTimeline)
    {
        WXWebpageObject webpage = new WXWebpageObject();

        webpage.webpageUrl = getStoreLink();

        WXMediaMessage msg = new WXMediaMessage(webpage);

        // The timeline path puts everything into the title: an empty title leaves the comment
        // alone, otherwise it becomes title + " " + comment. The chat path applies the same title
        // rule as QqShare and keeps the comment as the description. title must be non-null in both
        // paths.
        if(wTimeline)
        {
            msg.title = title.equals("")?comment : title + " " + comment;
        }
        else {

            if(title.equals("")) {
                title = MyApp.appContext.getString(R.string.share_app_title);
            }
            else
            {
                title = MyApp.appContext.getString(R.string.share_title_prefix) + " " + title;
            }

            msg.title = title;
            msg.description = comment;
        }

        Bitmap thumb = BitmapFactory.decodeResource(MyApp.appContext.getResources(), R.drawable.bible_c);
        msg.thumbData = AppUtils.bitmapToPng(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = makeTransaction("webpage");
        req.message = msg;
        req.scene = wTimeline? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    public void shareImage(String fname, boolean wTimeline)
    {
        Bitmap image = BitmapFactory.decodeFile(fname);
        WXImageObject imgObj = new WXImageObject(image);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // The 150x150 thumbnail has to be scaled before recycle frees the full bitmap's pixels.
        Bitmap thumb = Bitmap.createScaledBitmap(image, 150, 150, true);
        image.recycle();

        msg.thumbData = AppUtils.bitmapToPng(thumb, true);

        SendMessageToWX.Req  req = new SendMessageToWX.Req();
        req.transaction = makeTransaction("img");
        req.message = msg;
        req.scene = wTimeline? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    public void init()
    {
        api = WXAPIFactory.createWXAPI(MyApp.appContext, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }
}
