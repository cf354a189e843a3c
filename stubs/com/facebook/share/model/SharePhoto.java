package com.facebook.share.model;

import android.graphics.Bitmap;

/**
 * Stand-in for the Facebook SDK's shared photo, built with SharePhoto.a_2.
 */
public class SharePhoto {

    public final Bitmap bitmap;

    SharePhoto(a_2 builder) {
        bitmap = builder.bitmap;
    }

    /** Builder: a(bitmap), c() builds. */
    public static class a_2 {

        private Bitmap bitmap;

        public a_2 a(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public SharePhoto c() {
            return new SharePhoto(this);
        }
    }
}
