/*
 * Small helpers for blank-string checks and for the type of the active network connection.
 */
package com.sysato.app.nxtvhd.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CommonUtil {

    public static boolean isEmpty(String str) {
        // Whitespace counts as empty, so "  " gives true, as does null.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 获取当前网络连接的类型，无网络时返回-1
     */
    public static int getConnectedType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // Only a network that is actually connected counts. One that is merely present or still
        // connecting gives -1.
        if (networkInfo != null && networkInfo.isConnected()) {
            return networkInfo.getType();
        }
        return -1;
    }
}
