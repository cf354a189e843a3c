package com.sina.weibo.sdk.api.a;

import android.os.Bundle;

/**
 * Stand-in for the Weibo SDK's response, as f.a(intent, listener) reads it from the intent's
 * extras: EXTRA_ERR_CODE (an int: 0 success, 1 cancelled, 2 failed) and EXTRA_ERR_MSG. b is the
 * code, c the message.
 */
public class c {

    public static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";
    public static final String EXTRA_ERR_MSG = "_weibo_resp_errstr";

    public int b;
    public String c;

    public c(Bundle extras) {
        b = extras.getInt(EXTRA_ERR_CODE);
        c = extras.getString(EXTRA_ERR_MSG);
    }
}
