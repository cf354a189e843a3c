/*
 * Shares either an app link or a local image file through the Facebook share dialog, and reports
 * each outcome with a toast and an analytics event. share and shareImage both go through
 * ensureDialog, which builds the dialog once and registers the result callback on the callback
 * manager. The hosting activity must pass its results to onActivityResult, or that callback never
 * runs. initSdk stands alone and no method here calls it.
 */
package talravia.god.father.bibleesv.logic.share;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import talravia.god.father.bibleesv.MyApp;
import talravia.god.father.bibleesv.R;

public class FacebookShare {

    CallbackManager callbackManager = CallbackManager.Factory.create();
    ShareDialog shareDialog;

    private void ensureDialog(Activity activity)
    {
        if(callbackManager==null)
        {
            callbackManager = CallbackManager.Factory.create();
        }

        // The dialog is built with the first activity passed in and reused afterwards, even when a
        // later call passes a different activity.
        if (shareDialog == null) {

            shareDialog = new ShareDialog(activity);
            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    Toast.makeText(MyApp.appContext, R.string.errcode_success, Toast.LENGTH_LONG).show();
                    // Success and cancel log the shared event label, while error logs the
                    // exception message instead.
                    MyApp.logEvent("share", "share_facebook__suc", MyApp.eventLabel);
                }

                @Override
                public void onCancel() {
                    Toast.makeText(MyApp.appContext, R.string.errcode_cancel, Toast.LENGTH_LONG).show();
                    MyApp.logEvent("share", "share_facebook_cancel", MyApp.eventLabel);
                }

                @Override
                public void onError(FacebookException error) {
                    Toast.makeText(MyApp.appContext, "onError: " + error.getMessage(), Toast.LENGTH_LONG).show();
                    MyApp.logEvent("share", "share_facebook_error", error.getMessage());
                }
            });
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void share(Activity activity)
    {
        ensureDialog(activity);

        // The link comes from getPlayUrl, which subclasses can override; the language-based link
        // of StoreLinkProvider is not used here.
        String link = getPlayUrl();
        String iconUrl = "https://lh3.googleusercontent.com/qAkyld6PCdxgWmE50JBg_Ti6sY2BEEuZl8jcrIzHpzjtC5tKWDykO3gxjxI9fJiBqEI=w300-rw";

        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(link))
                .setImageUrl(Uri.parse(iconUrl)).build();

        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
    }

    public void initSdk(Application app)
    {
        FacebookSdk.sdkInitialize(app.getApplicationContext());
        AppEventsLogger.activateApp(app);
    }

    public void shareImage(String fname, Activity activity)
    {
        ensureDialog(activity);
        // decodeFile returns null for a missing or undecodable file, and that null goes on to the
        // photo builder.
        Bitmap image = BitmapFactory.decodeFile(fname);

        SharePhoto photo = new SharePhoto.Builder().setBitmap(image).build();
        SharePhotoContent content =new SharePhotoContent.Builder().addPhoto(photo).build();

        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
    }

    public boolean isReady()
    {
        // The field initializer creates the manager and nothing in this class clears it, so this
        // is true from construction on.
        return callbackManager!=null;
    }

    protected String getPlayUrl()
    {
        return "https://play.google.com/store/apps/details?id=talravia.god.father.bible";
    }
}
