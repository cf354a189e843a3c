package com.facebook.share;

/**
 * Stand-in for the Facebook SDK's sharer; its nested Result is the result handed to a share
 * callback on success.
 */
public interface Sharer {

    /** The result of a successful share. */
    class Result {
    }
}
