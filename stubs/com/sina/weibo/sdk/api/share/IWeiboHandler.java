package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Weibo SDK's handler types; Response gets the share response.
 */
public interface IWeiboHandler {

    /** Gets the response that handleWeiboResponse(intent, listener) finds in an intent. */
    interface Response {
        void onResponse(BaseResponse resp);
    }
}
