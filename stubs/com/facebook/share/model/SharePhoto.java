package com.facebook.share.model;

import android.graphics.Bitmap;

/**
 * Stand-in for the Facebook SDK's shared photo, built with SharePhoto.Builder.
 */
public class SharePhoto {

    /**
     * The SDK class offers getBitmap(); this stub exposes a public field instead.
     */
    public final Bitmap bitmap;

    SharePhoto(Builder builder) {
        bitmap = builder.bitmap;
    }

    public static class Builder {

        private Bitmap bitmap;

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(this);
        }
    }
}
