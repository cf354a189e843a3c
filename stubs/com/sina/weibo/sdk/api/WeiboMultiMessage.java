package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK's message: a text, an image and a webpage object.
 */
public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
    public WebpageObject mediaObject;
}
