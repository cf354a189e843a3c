package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the Facebook SDK's app-event logger. activateApp(app) only notes the activation in the
 * Android log; no event is sent.
 */
public class AppEventsLogger {

    public static void activateApp(Application app) {
        Log.i("AppEventsLogger", "activated for " + app.getPackageName());
    }
}
