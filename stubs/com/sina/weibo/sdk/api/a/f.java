package com.sina.weibo.sdk.api.a;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the Weibo SDK's share API, made by l.a(context, appKey). a(activity, request)
 * keeps the request in lastRequest where a test can read it; it opens no app and reaches no
 * network. a(intent, listener) hands the response that the intent's extras carry (see c) to the
 * listener.
 */
public class f {

    public static h lastRequest;

    f() {
    }

    /** Registers the app; always succeeds here. */
    public boolean a() {
        return true;
    }

    public boolean a(Intent intent, e.a_2 listener) {
        if (intent == null || !intent.hasExtra(c.EXTRA_ERR_CODE)) {
            return false;
        }
        listener.a(new c(intent.getExtras()));
        return true;
    }

    public boolean a(Activity activity, h request) {
        lastRequest = request;
        return true;
    }
}
