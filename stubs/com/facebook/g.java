package com.facebook;

/**
 * Stand-in for the Facebook SDK's exception, as handed to a callback's error path.
 */
public class g extends RuntimeException {

    public g(String message) {
        super(message);
    }
}
