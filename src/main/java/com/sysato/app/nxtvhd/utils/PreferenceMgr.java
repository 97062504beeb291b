/*
 * Keeps the logged-in user's session data in one private SharedPreferences file behind static
 * getters and setters. initialize must run once with a Context before anything else, and every
 * accessor except clearUserInfo and onDestroy goes through checkUserInfoPre, which throws if it
 * has not. Getters return null, or false for the login flag, when a key is missing. Writes use
 * commit, so each one is stored synchronously before the method returns.
 */
package com.sysato.app.nxtvhd.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceMgr {
    private static SharedPreferences userInfoPre = null;
    private static Context mContext;

    /**
     * Only the first call takes effect: once mContext is set, later contexts are ignored and the
     * preference file is opened only once.
     */
    public static synchronized void initialize(Context context) {
        if (mContext == null) {
            synchronized (PreferenceMgr.class) {
                mContext = context;
                initUserInfoPre();
            }
        }
    }

    private static void initUserInfoPre() {
        if (userInfoPre == null) {
            userInfoPre = mContext.getSharedPreferences("UserInfoPre",
                    Context.MODE_PRIVATE);
        }
    }

    /**
     * Clears the whole file before writing, so separately set values such as vip, token and
     * oldTokenTime are removed by every save. The login flag is set to true here. varRobots is
     * stored under the key "vorRobots", which is the key getVarRobots reads.
     */
    public static void saveUserInfoToPre(String uid, String uname, String nname, String actionId, String roomId, String roomName, String wsurl, String roomUrl, String varRobots) {
        checkUserInfoPre();
        SharedPreferences.Editor spfEditor = userInfoPre.edit();
        spfEditor.clear();
        spfEditor.putString("uid", uid);
        spfEditor.putString("username", uname);
        spfEditor.putString("nickname", nname);
        spfEditor.putBoolean("loginFlag", true);
        spfEditor.putString("actionid", actionId);
        spfEditor.putString("roomid", roomId);
        spfEditor.putString("roomName", roomName);
        spfEditor.putString("wsurl", wsurl);
        spfEditor.putString("roomUrl", roomUrl);
        spfEditor.putString("vorRobots", varRobots);
        spfEditor.commit();
    }

    /**
     * 获取用户是否登录状态
     */
    public static boolean getLoginStatus() {
        checkUserInfoPre();
        return userInfoPre.getBoolean("loginFlag", false);
    }

    /**
     * 设置登录状态
     */
    public static void setLoginStatus(boolean flag) {
        // Changes only the flag, so getUid and the other getters keep returning the stored user
        // fields after it is set to false.
        checkUserInfoPre();
        SharedPreferences.Editor spfEditor = userInfoPre.edit();
        spfEditor.putBoolean("loginFlag", flag);
        spfEditor.commit();
    }

    /**
     * 获取用户登录昵称
     */
    public static String getUserName() {
        checkUserInfoPre();
        return userInfoPre.getString("username", null);
    }

    /**
     * 设置用户登录昵称
     */
    public static void setUserName(String username) {
        checkUserInfoPre();
        SharedPreferences.Editor spfEditor = userInfoPre.edit();
        spfEditor.putString("username", username);
        spfEditor.commit();
    }

    /**
     * 获取用户VIP权限
     */
    public static String getVip() {
        checkUserInfoPre();
        return userInfoPre.getString("vip", null);
    }

    /**
     * 设置用户VIP权限
     */
    public static void setVip(String vip) {
        checkUserInfoPre();
        SharedPreferences.Editor spfEditor = userInfoPre.edit();
        spfEditor.putString("vip", vip);
        spfEditor.commit();
    }


    /**
     * 获取用户名字
     */
    public static String getNickName() {
        checkUserInfoPre();
        return userInfoPre.getString("nickname", null);
    }


    /**
     * 获取用户id
     */

    public static String getUid() {
        checkUserInfoPre();
        return userInfoPre.getString("uid", null);
    }

    /**
     * 获取房间id
     */

    public static String getRoomId() {
        checkUserInfoPre();
        return userInfoPre.getString("roomid", null);
    }

    /**
     * 获取actionId
     */
    public static String getActionId() {
        checkUserInfoPre();
        return userInfoPre.getString("actionid", null);
    }

    /**
     * 获取weboket地址
     */
    public static String getWsUrl() {
        checkUserInfoPre();
        return userInfoPre.getString("wsurl", null);
    }

    /**
     * 获取房间地址
     */
    public static String getRoomUrl() {
        checkUserInfoPre();
        return userInfoPre.getString("roomUrl", null);
    }

    public static String getRoomName() {
        checkUserInfoPre();
        return userInfoPre.getString("roomName", null);
    }

    public static String getVarRobots() {
        checkUserInfoPre();
        return userInfoPre.getString("vorRobots", null);
    }

    /**
     * The time is stored exactly as the string given; nothing in this class parses or compares it.
     */
    public static void setOldTokenTime(String time) {
        checkUserInfoPre();
        SharedPreferences.Editor spfEditor = userInfoPre.edit();
        spfEditor.putString("oldTokenTime", time);
        spfEditor.commit();
    }

    public static String getOldTokenTime() {
        checkUserInfoPre();
        return userInfoPre.getString("oldTokenTime", null);
    }

    public static void setToken(String token) {
        checkUserInfoPre();
        SharedPreferences.Editor spfEditor = userInfoPre.edit();
        spfEditor.putString("token", token);
        spfEditor.commit();
    }

    public static String getToken() {
        checkUserInfoPre();
        return userInfoPre.getString("token", null);
    }

    /**
     * Guard shared by the accessors; this exception means initialize was never called.
     */
    private static void checkUserInfoPre() {
        if (userInfoPre == null) {
            throw new RuntimeException("请先初始化PreferenceMgr,call initialize()");
        }
    }


    /**
     * Unlike the accessors, this does nothing rather than throw when initialize has not run.
     * Clearing also removes loginFlag, so getLoginStatus then returns false.
     */
    public static void clearUserInfo() {
        if (userInfoPre != null) {
            SharedPreferences.Editor spfEditor = userInfoPre.edit();
            spfEditor.clear();
            spfEditor.commit();
        }
    }

    /**
     * Clears all stored user data, including the login flag and the token.
     */
    public static void onDestroy() {
        clearUserInfo();
    }

}
