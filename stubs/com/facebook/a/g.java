package com.facebook.a;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the Facebook SDK's app-event logger. a(app) only notes the activation in the
 * Android log; no event is sent.
 */
public class g {

    public static void a(Application app) {
        Log.i("AppEventsLogger", "activated for " + app.getPackageName());
    }
}
