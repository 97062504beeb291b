/*
 * Crash logger for the whole process. The first getInstance call builds the only instance, and its
 * constructor saves the current default handler and installs itself in its place. Each uncaught
 * exception is logged with the package and thread name, then handed on to the saved handler.
 */
package com.sysato.app.nxtvhd.utils;

import android.content.Context;
import android.util.Log;

/**
 * The app's uncaught-exception handler: logs the crash, then hands it on to the default handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;
    private final Context mContext;
    private final Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler(Context context) {
        mContext = context;
        // Saved before replacing it; this is what lets the crash continue to the previous handler.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Only the first call's context is kept, for the life of the process. Contexts passed in later
     * calls are ignored.
     */
    public static synchronized CrashHandler getInstance(Context context) {
        if (instance == null) {
            instance = new CrashHandler(context);
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("--nxtvhd--", mContext.getPackageName() + " 崩溃于线程 " + thread.getName(), ex);
        // When no default handler existed before, the exception is only logged.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
