/*
 * Logs the current user out. It sets the stored login status to false, sends the stored room id
 * and uid to NetHelper.requestLogout, and then clears the stored user info. Either callback only
 * writes a log line.
 */
package com.sysato.app.nxtvhd.entity;

import android.util.Log;

import com.sysato.app.nxtvhd.utils.NetConnectUtil;
import com.sysato.app.nxtvhd.utils.NetHelper;
import com.sysato.app.nxtvhd.utils.PreferenceMgr;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserLogout {
    public static void netLogout() {
        PreferenceMgr.setLoginStatus(false);
        Map<String, String> paramMap = new HashMap<>();
        // Both ids are read before clearUserInfo runs, so the request carries the values that were
        // stored before clearing.
        String roomId = PreferenceMgr.getRoomId();
        String uid = PreferenceMgr.getUid();
        paramMap.put("rid", roomId);
        paramMap.put("uid", uid);
        NetHelper.requestLogout(paramMap, new NetConnectUtil.NetBackListener2() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.d("--nxtvhd--", "用户退出返回：" + jsonObject.toString());
            }

            @Override
            public void onErrorResponse() {
                Log.d("--nxtvhd--", "用户退出出错");
            }
        });
        // Runs once requestLogout returns and does not depend on either callback, so local user
        // info is cleared even when onErrorResponse fires.
        PreferenceMgr.clearUserInfo();
    }
}
