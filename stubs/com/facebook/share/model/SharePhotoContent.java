package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's photo share content, built with SharePhotoContent.a_2.
 */
public class SharePhotoContent {

    public final List<SharePhoto> photos;

    SharePhotoContent(a_2 builder) {
        photos = new ArrayList<>(builder.photos);
    }

    /** Builder: a(photo) adds a photo, a() builds. */
    public static class a_2 {

        private final List<SharePhoto> photos = new ArrayList<>();

        public a_2 a(SharePhoto photo) {
            photos.add(photo);
            return this;
        }

        public SharePhotoContent a() {
            return new SharePhotoContent(this);
        }
    }
}
