package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Facebook SDK's callback manager (com.facebook.d, made by d.a_2.a()). The share
 * dialog registers its callback here under its request code; a(requestCode, resultCode, data)
 * hands an activity result with that code to it: an EXTRA_ERROR string in data is an error,
 * RESULT_OK is success, anything else is cancel. Other request codes are left alone.
 */
public class d {

    /** Extra of the result intent that carries an error message. */
    public static final String EXTRA_ERROR = "error";

    private final Map<Integer, e<com.facebook.share.a_2.a_3>> callbacks = new HashMap<>();

    d() {
    }

    /** Keeps callback for the results of requestCode (used by the share dialog). */
    public void register(int requestCode, e<com.facebook.share.a_2.a_3> callback) {
        callbacks.put(requestCode, callback);
    }

    /** onActivityResult: true when the result belonged to a registered request code. */
    public boolean a(int requestCode, int resultCode, Intent data) {
        e<com.facebook.share.a_2.a_3> callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }

        String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
        if (error != null) {
            callback.a(new g(error));
        } else if (resultCode == Activity.RESULT_OK) {
            callback.a(new com.facebook.share.a_2.a_3());
        } else {
            callback.a();
        }
        return true;
    }

    /** The factory of callback managers. */
    public static class a_2 {

        public static d a() {
            return new d();
        }
    }
}
