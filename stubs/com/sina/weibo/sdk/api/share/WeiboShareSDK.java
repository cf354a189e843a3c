package com.sina.weibo.sdk.api.share;

import android.content.Context;

/**
 * Stand-in for the Weibo SDK's factory of the share API.
 */
public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        // The context and appKey are ignored here, unlike the Weibo SDK, which uses the app key.
        return new IWeiboShareAPI();
    }
}
