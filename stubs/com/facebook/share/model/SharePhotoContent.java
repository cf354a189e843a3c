package com.facebook.share.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's photo share content, built with SharePhotoContent.Builder.
 */
public class SharePhotoContent {

    /**
     * Read through a public field here, where the SDK class offers getPhotos().
     */
    public final List<SharePhoto> photos;

    SharePhotoContent(Builder builder) {
        photos = new ArrayList<>(builder.photos);
    }

    public static class Builder {

        private final List<SharePhoto> photos = new ArrayList<>();

        public Builder addPhoto(SharePhoto photo) {
            photos.add(photo);
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(this);
        }
    }
}
