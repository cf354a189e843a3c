package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's request base: the transaction id that the answer carries back.
 */
public abstract class BaseReq {

    public String transaction;
}
