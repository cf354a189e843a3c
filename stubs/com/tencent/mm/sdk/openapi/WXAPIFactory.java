package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat SDK's factory. Its IWXAPI keeps the last request passed to sendReq in
 * lastReq where a test can read it, and opens no app and reaches no network. handleIntent hands
 * a response put in the intent's extras (see BaseResp) to the handler's onResp.
 */
public class WXAPIFactory {

    public static BaseReq lastReq;

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                lastReq = req;
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(BaseResp.EXTRA_ERR_CODE)) {
                    return false;
                }
                // Only onResp is ever called in this stub; the WeChat SDK also passes requests
                // from WeChat to onReq.
                handler.onResp(new BaseResp(intent.getExtras()));
                return true;
            }
        };
    }
}
