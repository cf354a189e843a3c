package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

/**
 * Stand-in for the WeChat SDK's response, as IWXAPI.handleIntent reads it from the extras of
 * the intent that starts the app's WXEntryActivity: EXTRA_ERR_CODE (an int, one of ErrCode) and
 * EXTRA_TRANSACTION (the request's transaction id).
 */
public class BaseResp {

    public static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    public static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";

    /** The result codes. */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    public String transaction;

    public BaseResp(Bundle extras) {
        errCode = extras.getInt(EXTRA_ERR_CODE);
        transaction = extras.getString(EXTRA_TRANSACTION);
    }
}
