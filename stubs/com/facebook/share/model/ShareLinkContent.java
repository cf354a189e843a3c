package com.facebook.share.model;

import android.net.Uri;

/**
 * Stand-in for the Facebook SDK's link share content, built with ShareLinkContent.Builder.
 */
public class ShareLinkContent {

    /**
     * The SDK class exposes these values through getters such as getContentUrl; this stub uses
     * public final fields instead.
     */
    public final Uri contentUrl;
    public final Uri imageUrl;

    ShareLinkContent(Builder builder) {
        contentUrl = builder.contentUrl;
        imageUrl = builder.imageUrl;
    }

    public static class Builder {

        private Uri contentUrl;
        private Uri imageUrl;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
