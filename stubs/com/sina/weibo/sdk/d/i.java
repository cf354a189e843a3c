package com.sina.weibo.sdk.d;

import java.util.UUID;

/**
 * Stand-in for the Weibo SDK's utility: a() makes a new unique id.
 */
public class i {

    public static String a() {
        return UUID.randomUUID().toString();
    }
}
