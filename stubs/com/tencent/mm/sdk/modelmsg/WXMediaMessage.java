package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK's message: a WXWebpageObject or WXImageObject with a title,
 * description and thumbnail.
 */
public class WXMediaMessage {

    public Object mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage() {
    }

    public WXMediaMessage(Object mediaObject) {
        this.mediaObject = mediaObject;
    }
}
