package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the Weibo SDK's webpage object: a the page url, c its id, d_3 the title, e the
 * description and g the default text; a(bitmap) sets the thumbnail (PNG bytes).
 */
public class WebpageObject {

    public String a;
    public String c;
    public String d_3;
    public String e;
    public String g;
    public byte[] thumbData;

    public void a(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        thumbData = out.toByteArray();
    }
}
