package com.sysato.app.nxtvhd.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app's one Volley request queue. Responses are delivered on the main thread.
 */
public class VolleyUtil {
    private static RequestQueue mRequestQueue;

    public static synchronized void initialize(Context context) {
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            throw new RuntimeException("请先初始化VolleyUtil,call initialize()");
        }
        return mRequestQueue;
    }
}
