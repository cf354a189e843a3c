package talravia.god.father.bibleesv.logic.share;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Toast;

import com.facebook.g;
import com.facebook.j;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import talravia.god.father.bibleesv.MyApp;
import talravia.god.father.bibleesv.R;

/**
 * Shares to Facebook through one lazily built dialog. The hosting activity must pass its results
 * to onActivityResult, which forwards them to the same callbackManager the dialog is registered
 * with.
 */
public class FacebookShare {

    com.facebook.d callbackManager = com.facebook.d.a_2.a();
    com.facebook.share.a.a_2 shareDialog;

    /**
     * Builds the dialog once, bound to the first activity passed in. Later calls reuse it, even
     * when they pass a different activity.
     */
    private void ensureDialog(Activity activity)
    {
        if(callbackManager==null)
        {
            callbackManager = com.facebook.d.a_2.a();
        }

        if (shareDialog == null) {

            shareDialog = new com.facebook.share.a.a_2(activity);
            // Success and cancel log eventLabel. The error path logs the error message instead, so
            // the three events carry different labels.
            shareDialog.a(callbackManager, new com.facebook.e<com.facebook.share.a_2.a_3>() {
                @Override
                public void a(com.facebook.share.a_2.a_3 result) {
                    Toast.makeText(MyApp.appContext, R.string.errcode_success, Toast.LENGTH_LONG).show();
                    MyApp.logEvent("share", "share_facebook__suc", MyApp.eventLabel);
                }

                @Override
                public void a() {
                    Toast.makeText(MyApp.appContext, R.string.errcode_cancel, Toast.LENGTH_LONG).show();
                    MyApp.logEvent("share", "share_facebook_cancel", MyApp.eventLabel);
                }

                @Override
                public void a(g error) {
                    Toast.makeText(MyApp.appContext, "onError: " + error.getMessage(), Toast.LENGTH_LONG).show();
                    MyApp.logEvent("share", "share_facebook_error", error.getMessage());
                }
            });
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        callbackManager.a(requestCode, resultCode, data);
    }

    public void share(Activity activity)
    {
        ensureDialog(activity);

        String link = getPlayUrl();
        String iconUrl = "https://lh3.googleusercontent.com/qAkyld6PCdxgWmE50JBg_Ti6sY2BEEuZl8jcrIzHpzjtC5tKWDykO3gxjxI9fJiBqEI=w300-rw";

        ShareLinkContent content = new ShareLinkContent.a_2()
                .a(Uri.parse(link))
                .b(Uri.parse(iconUrl)).a();

        shareDialog.a(content, com.facebook.share.a.a_2.c.AUTOMATIC);
    }

    public void initSdk(Application app)
    {
        // Uses the application context, so the SDK setup holds no activity.
        j.a(app.getApplicationContext());
        com.facebook.a.g.a(app);
    }

    public void shareImage(String fname, Activity activity)
    {
        ensureDialog(activity);
        // decodeFile returns null when the file can't be decoded.
        Bitmap image = BitmapFactory.decodeFile(fname);

        SharePhoto photo = new SharePhoto.a_2().a(image).c();
        SharePhotoContent content =new SharePhotoContent.a_2().a(photo).a();

        shareDialog.a(content, com.facebook.share.a.a_2.c.AUTOMATIC);
    }

    /**
     * True from construction on, because callbackManager is set in its initializer. It says
     * nothing about initSdk or the dialog.
     */
    public boolean isReady()
    {
        return callbackManager!=null;
    }

    /**
     * Always the Play link. This class doesn't extend StoreLinkProvider, so "zh" does not switch
     * it.
     */
    protected String getPlayUrl()
    {
        return "https://play.google.com/store/apps/details?id=talravia.god.father.bible";
    }
}
