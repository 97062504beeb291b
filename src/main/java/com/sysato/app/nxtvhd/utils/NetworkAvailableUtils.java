/*
 * Reports whether CommonUtil finds a connected active network.
 */
package com.sysato.app.nxtvhd.utils;

import android.content.Context;

public class NetworkAvailableUtils {

    public static boolean isNetworkAvailable(Context context) {
        return CommonUtil.getConnectedType(context) != -1;
    }
}
