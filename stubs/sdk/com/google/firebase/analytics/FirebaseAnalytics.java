/*
 * Stand-in for Firebase Analytics (its service can't be reached here): each event and its
 * parameters are written to the Android log under the tag "FirebaseAnalytics".
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {

    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder line = new StringBuilder(name);
        for (String key : params.keySet()) {
            line.append(' ').append(key).append('=').append(params.get(key));
        }
        Log.i("FirebaseAnalytics", line.toString());
    }
}
