package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK's error, handed to a listener's onError.
 */
public class UiError {

    public String errorMessage;

    public UiError(String message) {
        errorMessage = message;
    }
}
