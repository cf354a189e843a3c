package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK's error, handed to a listener's onError; b is its message.
 */
public class d {

    public String b;

    public d(String message) {
        b = message;
    }
}
