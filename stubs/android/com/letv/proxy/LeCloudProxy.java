// Stand-in for the LeCloud player SDK (a video renderer, not rebuilt here): only the members the app calls.
package com.letv.proxy;

import android.content.Context;

public class LeCloudProxy {
    private static Context context;

    public static void init(Context context) {
        LeCloudProxy.context = context;
    }
}
