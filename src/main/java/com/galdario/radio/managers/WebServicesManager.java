package com.galdario.radio.managers;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's single Volley request queue, made from the application context so that it outlives
 * the activity that first asks for it.
 */
public class WebServicesManager {
    private static WebServicesManager manager = null;
    private RequestQueue requestQueue;

    private WebServicesManager(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized WebServicesManager getInstance(Context context) {
        if (manager == null) {
            manager = new WebServicesManager(context);
        }
        return manager;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
