// Stand-in for the LeCloud player SDK (a video renderer, not rebuilt here): only the members the app calls.
// The stand-in plays nothing, so it has no local proxy to start.
package com.letv.proxy;

import android.content.Context;

public class LeCloudProxy {

    public static void init(Context context) {
    }
}
