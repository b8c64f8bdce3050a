/*
 * Stand-in for Ogury's Presage SDK entry point (no ad service can be reached here): starting it
 * only logs.
 */
package io.presage;

import android.content.Context;
import android.util.Log;

public class Presage {

    private static final Presage instance = new Presage();

    public static Presage getInstance() {
        return instance;
    }

    public void setContext(Context context) {
    }

    public void start() {
        Log.i("Ogury", "stand-in: started, no ads will come");
    }
}
