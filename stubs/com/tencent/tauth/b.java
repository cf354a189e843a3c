package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK's share listener.
 */
public interface b {

    void onComplete(Object response);

    void onError(d error);

    void onCancel();
}
