package com.sina.weibo.sdk.api.share;

import android.os.Bundle;

/**
 * Stand-in for the Weibo SDK's response, as handleWeiboResponse(intent, listener) reads it from the intent's
 * extras: EXTRA_ERR_CODE (an int: 0 success, 1 cancelled, 2 failed) and EXTRA_ERR_MSG.
 */
public class BaseResponse {

    public static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";
    public static final String EXTRA_ERR_MSG = "_weibo_resp_errstr";

    public int errCode;
    public String errMsg;

    public BaseResponse(Bundle extras) {
        errCode = extras.getInt(EXTRA_ERR_CODE);
        errMsg = extras.getString(EXTRA_ERR_MSG);
    }
}
