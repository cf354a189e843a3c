package com.facebook;

/**
 * Stand-in for the Facebook SDK's exception, as handed to a callback's error path.
 */
public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
