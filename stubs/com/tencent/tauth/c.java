package com.tencent.tauth;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the QQ SDK's API object, made by c.a(appId, activity). a(activity, params,
 * listener) keeps the share parameters and the listener in lastParams and lastListener where a
 * test can read them (and answer through the listener); it opens no app and reaches no network.
 */
public class c {

    public static Bundle lastParams;
    public static b lastListener;

    private c() {
    }

    public static c a(String appId, Activity activity) {
        return new c();
    }

    public void a(Activity activity, Bundle params, b listener) {
        lastParams = params;
        lastListener = listener;
    }
}
