package com.facebook.share;

/**
 * Stand-in for the Facebook SDK's sharer; its nested a_3 is the result handed to a share
 * callback on success.
 */
public interface a_2 {

    /** The result of a successful share. */
    class a_3 {
    }
}
