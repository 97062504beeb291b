// Stand-in for the LeCloud player SDK (a video renderer, not rebuilt here): only the members the app calls.
package com.lecloud.test.usetime;

import android.os.SystemClock;

public class UseTimeResult {
    private static long startTime;
    private static long renderTime;

    public static void start() {
        startTime = SystemClock.elapsedRealtime();
    }

    public static void rendered() {
        renderTime = SystemClock.elapsedRealtime();
    }

    public static String print() {
        return "首帧耗时：" + (renderTime - startTime) + "ms";
    }
}
