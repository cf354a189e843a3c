package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;

/**
 * Stand-in for the Facebook SDK's share dialog. show(content, mode) keeps the content and mode in
 * lastContent and lastMode where a test can read them; it opens no app and reaches no network.
 * The callback registered with registerCallback(callbackManager, callback) gets the result that the host
 * activity passes to the callback manager under REQUEST_CODE.
 */
public class ShareDialog {

    /** Request code of the share results handed to the callback manager. */
    public static final int REQUEST_CODE = 0xface;

    /** The content of the last share, a ShareLinkContent or a SharePhotoContent. */
    public static Object lastContent;
    public static Mode lastMode;

    /** The share modes. */
    public enum Mode {
        /**
         * The SDK's Mode also has NATIVE, WEB and FEED; this stub has AUTOMATIC only, and its
         * constructor ignores the activity.
         */
        AUTOMATIC
    }

    public ShareDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.register(REQUEST_CODE, callback);
    }

    public void show(Object content, Mode mode) {
        lastContent = content;
        lastMode = mode;
    }
}
