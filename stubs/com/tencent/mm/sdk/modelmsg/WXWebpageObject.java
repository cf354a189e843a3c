package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK's webpage share object.
 */
public class WXWebpageObject {

    public String webpageUrl;
}
