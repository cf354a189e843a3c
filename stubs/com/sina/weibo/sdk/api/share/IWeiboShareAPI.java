package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the Weibo SDK's share API, made by WeiboShareSDK.createWeiboAPI(context, appKey).
 * sendRequest(activity, request)
 * keeps the request in lastRequest where a test can read it; it opens no app and reaches no
 * network. handleWeiboResponse(intent, listener) hands the response that the intent's extras carry
 * (see BaseResponse) to the listener.
 */
public class IWeiboShareAPI {

    public static SendMultiMessageToWeiboRequest lastRequest;

    IWeiboShareAPI() {
    }

    /** Registers the app; always succeeds here. */
    public boolean registerApp() {
        return true;
    }

    public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response listener) {
        if (intent == null || !intent.hasExtra(BaseResponse.EXTRA_ERR_CODE)) {
            return false;
        }
        listener.onResponse(new BaseResponse(intent.getExtras()));
        return true;
    }

    public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
        lastRequest = request;
        return true;
    }
}
