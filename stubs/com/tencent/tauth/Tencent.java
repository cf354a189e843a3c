package com.tencent.tauth;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the QQ SDK's API object, made by Tencent.createInstance(appId, activity).
 * shareToQQ(activity, params, listener) keeps the share parameters and the listener in lastParams and lastListener where a
 * test can read them (and answer through the listener); it opens no app and reaches no network.
 */
public class Tencent {

    public static Bundle lastParams;
    public static IUiListener lastListener;

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Activity activity) {
        // The appId is ignored in this stub, unlike the QQ SDK, which uses it.
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        lastParams = params;
        lastListener = listener;
    }
}
