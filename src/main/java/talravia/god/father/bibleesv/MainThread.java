/*
 * Lazily creates one Handler bound to the main looper on first request and returns that same
 * Handler on every later call.
 */
package talravia.god.father.bibleesv;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main (UI) thread.
 */
public class MainThread {
    private static Handler handler;

    public static Handler getHandler() {
        if (handler == null) handler = new Handler(Looper.getMainLooper());
        return handler;
    }
}
