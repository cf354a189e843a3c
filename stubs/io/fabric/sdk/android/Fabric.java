package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

/**
 * Stand-in for the Fabric kit loader that starts crash reporting. with only notes in the Android
 * log that the kits were started; nothing is sent anywhere.
 */
public class Fabric {

    private static final String TAG = "Fabric";

    private Fabric() {
    }

    public static Fabric with(Context context, Crashlytics... kits) {
        Log.i(TAG, "with " + kits.length + " kit(s)");
        // A new object every call here; Fabric returns one shared instance.
        return new Fabric();
    }
}
