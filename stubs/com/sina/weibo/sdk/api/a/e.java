package com.sina.weibo.sdk.api.a;

/**
 * Stand-in for the Weibo SDK's handler types; a_2 gets the share response.
 */
public interface e {

    /** Gets the response that f.a(intent, listener) finds in an intent. */
    interface a_2 {
        void a(c resp);
    }
}
