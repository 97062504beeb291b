// Stand-in for the LeCloud player SDK (a video renderer, not rebuilt here): only the members the app calls.
package com.letv.simple.utils;

import android.os.Bundle;

public class LetvParamsUtils {
    public static final String ACTION_ID = "actionId";
    public static final String USE_HLS = "usehls";
    public static final String UUID = "uuid";
    public static final String VUID = "vuid";
    public static final String CHECK_CODE = "checkCode";
    public static final String PAY_NAME = "payName";
    public static final String USER_KEY = "userKey";

    public static Bundle setActionLiveParams(String actionId, boolean useHls) {
        Bundle bundle = new Bundle();
        bundle.putString(ACTION_ID, actionId);
        bundle.putBoolean(USE_HLS, useHls);
        return bundle;
    }

    public static Bundle setVodParams(String uuid, String vuid, String checkCode, String payName, String userKey) {
        Bundle bundle = new Bundle();
        bundle.putString(UUID, uuid);
        bundle.putString(VUID, vuid);
        bundle.putString(CHECK_CODE, checkCode);
        bundle.putString(PAY_NAME, payName);
        bundle.putString(USER_KEY, userKey);
        return bundle;
    }
}
