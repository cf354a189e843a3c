package com.facebook.share.model;

import android.net.Uri;

/**
 * Stand-in for the Facebook SDK's link share content, built with ShareLinkContent.a_2.
 */
public class ShareLinkContent {

    public final Uri contentUrl;
    public final Uri imageUrl;

    ShareLinkContent(a_2 builder) {
        contentUrl = builder.contentUrl;
        imageUrl = builder.imageUrl;
    }

    /** Builder: a(contentUrl), b(imageUrl), a() builds. */
    public static class a_2 {

        private Uri contentUrl;
        private Uri imageUrl;

        public a_2 a(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public a_2 b(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public ShareLinkContent a() {
            return new ShareLinkContent(this);
        }
    }
}
