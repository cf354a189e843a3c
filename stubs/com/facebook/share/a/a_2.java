package com.facebook.share.a;

import android.app.Activity;

/**
 * Stand-in for the Facebook SDK's share dialog. a(content, mode) keeps the content and mode in
 * lastContent and lastMode where a test can read them; it opens no app and reaches no network.
 * The callback registered with a(callbackManager, callback) gets the result that the host
 * activity passes to the callback manager under REQUEST_CODE.
 */
public class a_2 {

    /** Request code of the share results handed to the callback manager. */
    public static final int REQUEST_CODE = 0xface;

    /** The content of the last share, a ShareLinkContent or a SharePhotoContent. */
    public static Object lastContent;
    public static c lastMode;

    /** The share modes. */
    public enum c {
        AUTOMATIC
    }

    public a_2(Activity activity) {
    }

    public void a(com.facebook.d callbackManager, com.facebook.e<com.facebook.share.a_2.a_3> callback) {
        callbackManager.register(REQUEST_CODE, callback);
    }

    public void a(Object content, c mode) {
        lastContent = content;
        lastMode = mode;
    }
}
