/*
 * In the Facebook SDK, CallbackManager is an interface, and Factory.create returns an internal
 * implementation. Here it is a concrete class with a package-private constructor and an added
 * register method.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.Sharer;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Facebook SDK's callback manager (made by CallbackManager.Factory.create()). The share
 * dialog registers its callback here under its request code; onActivityResult(requestCode, resultCode, data)
 * hands an activity result with that code to it: an EXTRA_ERROR string in data is an error,
 * RESULT_OK is success, anything else is cancel. Other request codes are left alone.
 */
public class CallbackManager {

    /** Extra of the result intent that carries an error message. */
    public static final String EXTRA_ERROR = "error";

    private final Map<Integer, FacebookCallback<Sharer.Result>> callbacks = new HashMap<>();

    CallbackManager() {
    }

    /** Keeps callback for the results of requestCode (used by the share dialog). */
    public void register(int requestCode, FacebookCallback<Sharer.Result> callback) {
        callbacks.put(requestCode, callback);
    }

    /** onActivityResult: true when the result belonged to a registered request code. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        FacebookCallback<Sharer.Result> callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }

        String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
        if (error != null) {
            callback.onError(new FacebookException(error));
        } else if (resultCode == Activity.RESULT_OK) {
            callback.onSuccess(new Sharer.Result());
        } else {
            callback.onCancel();
        }
        return true;
    }

    /** The factory of callback managers. */
    public static class Factory {

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
