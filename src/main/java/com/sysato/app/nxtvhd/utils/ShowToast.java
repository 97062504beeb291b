/*
 * Shows short toasts, either replacing the previous one or simply adding one.
 */
package com.sysato.app.nxtvhd.utils;

import android.content.Context;
import android.widget.Toast;

public class ShowToast {
    /**
     * The toast shown last by showTextToast, kept so the next call can cancel it.
     */
    private static Toast mToast;

    /**
     * 显示提示，新的提示替换还在显示的上一条
     */
    public static void showTextToast(Context context, String msg) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * Does not touch mToast, so toasts shown here are never cancelled by showTextToast.
     */
    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
