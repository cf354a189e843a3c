package com.facebook;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Facebook SDK's setup. a(context) only notes the call in the Android log; it
 * signs in nowhere and reaches no network.
 */
public class j {

    public static void a(Context context) {
        Log.i("FacebookSdk", "initialized for " + context.getPackageName());
    }
}
