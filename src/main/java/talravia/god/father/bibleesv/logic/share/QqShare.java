/*
 * Shares a local image or a store-link webpage to QQ or Qzone through the Tencent SDK. Each of the
 * four public methods picks a listener and a cflag value, 2 for QQ and 1 for Qzone, then delegates
 * to shareImage or shareWebpage. Those fill a Bundle and post the SDK call to the main-thread
 * handler. init must run first to create the SDK instance; until it does, posted shares find it
 * null and do nothing. Each listener reports the outcome with a toast and an analytics event.
 */
package talravia.god.father.bibleesv.logic.share;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import talravia.god.father.bibleesv.MainThread;
import talravia.god.father.bibleesv.MyApp;
import talravia.god.father.bibleesv.R;

public class QqShare extends StoreLinkProvider {

    private Tencent tencentApi;

    /**
     * Success and cancel log the shared event label, while error logs the SDK's error message.
     */
    public IUiListener qqListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            Toast.makeText(MyApp.appContext, R.string.errcode_success,Toast.LENGTH_LONG).show();
            MyApp.logEvent("share", "share_qq_suc", MyApp.eventLabel);
        }

        @Override
        public void onError(UiError uiError) {
            Toast.makeText(MyApp.appContext, "onError: " + uiError.errorMessage, Toast.LENGTH_LONG).show();
            MyApp.logEvent("share", "share_qq_error", uiError.errorMessage);
        }

        @Override
        public void onCancel() {
            Toast.makeText(MyApp.appContext, R.string.errcode_cancel,Toast.LENGTH_LONG).show();
            MyApp.logEvent("share", "share_qq_cancel", MyApp.eventLabel);
        }
    };

    public IUiListener qzoneListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            Toast.makeText(MyApp.appContext, R.string.errcode_success,Toast.LENGTH_LONG).show();
            MyApp.logEvent("share", "share_qzone_suc", MyApp.eventLabel);
        }

        @Override
        public void onError(UiError d) {
            Toast.makeText(MyApp.appContext, "onError: " + d.errorMessage, Toast.LENGTH_LONG).show();
            MyApp.logEvent("share", "share_qzone_error", d.errorMessage);
        }

        @Override
        public void onCancel() {
            Toast.makeText(MyApp.appContext, R.string.errcode_cancel,Toast.LENGTH_LONG).show();
            MyApp.logEvent("share", "share_qzone_cancel", MyApp.eventLabel);
        }
    };

    private void shareImage(String fname, final Activity activity, final IUiListener listener, int cflag)
    {
        final Bundle params = new Bundle();

        // The target link depends on the system language through StoreLinkProvider.
        params.putString("targetUrl", getStoreLink());
        params.putString("imageLocalUrl", fname);
        params.putString("appName", MyApp.appContext.getString(R.string.app_name));
        params.putInt("req_type", 5);
        params.putInt("cflag", cflag);

        // The Bundle is filled on the caller's thread. The null check runs only when the runnable
        // executes, so an init that lands before then still takes effect.
        MainThread.getHandler().post(new Runnable() {
            public void run() {
                if (tencentApi != null) {
                    tencentApi.shareToQQ(activity, params, listener);
                }
            }
        });
    }

    private void shareWebpage(String comment, String title,  final Activity activity, final IUiListener listener, int cflag)
    {
        final Bundle params = new Bundle();

        String appName = MyApp.appContext.getString(R.string.share_title_prefix);

        // title must be non-null. An empty title becomes the app title string; any other title
        // gets the prefix and a space, so "John 3:16" becomes prefix + " John 3:16".
        if(title.equals(""))
        {
            title = MyApp.appContext.getString(R.string.share_app_title);
        }
        else
        {
            title = appName + " " + title;
        }

        params.putString("title", title);

        params.putString("targetUrl", getStoreLink());
        params.putString("summary", comment);

        String logo = "http://pp.myapp.com/ma_icon/0/icon_42292794_1514876768/96";

        params.putString("imageUrl", logo);
        params.putString("appName", MyApp.appContext.getString(R.string.app_name));
        params.putInt("req_type", 6);
        params.putInt("cflag", cflag);
        MainThread.getHandler().post(new Runnable() {
            public void run() {
                if (tencentApi != null) {
                    tencentApi.shareToQQ(activity, params, listener);
                }
            }
        });
    }

    private static String appId = "YOUR_QQ_APP_ID";

    public void init(Activity activity)
    {
        // Calling init again replaces the instance, and shares already posted use whichever
        // instance is current when they run.
        tencentApi = Tencent.createInstance(appId, activity);
    }

    public void shareImageToQq(String fname, Activity activity)
    {
        shareImage(fname, activity, qqListener, 2);
    }

    public void shareToQq(String comment, String title, Activity activity)
    {
        shareWebpage(comment, title, activity, qqListener, 2);
    }

    public void shareImageToQzone(String fname, Activity activity)
    {
        shareImage(fname, activity, qzoneListener, 1);
    }

    public void shareToQzone(String comment, String title, Activity activity)
    {
        shareWebpage(comment, title, activity, qzoneListener, 1);
    }
}
