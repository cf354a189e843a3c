package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK's message: a text, b image and c webpage object.
 */
public class a_2 {

    public TextObject a;
    public ImageObject b;
    public WebpageObject c;
}
