/*
 * Wraps each server endpoint in a static method that fixes its URL and passes the parameter map on
 * to NetConnectUtil. Suggestion data, reference articles and article details are fetched with GET
 * and answered through the string callback NetBackListener. Login, logout and token requests go
 * out as POST and are answered through the JSON callback NetBackListener2. Every URL points at the
 * same host and port, so moving the server means editing each method.
 */
package com.sysato.app.nxtvhd.utils;

import java.util.Map;

public class  NetHelper {
    /**
     * 请求搜索解盘数据
     */
    public static void requestSuggestData(Map<String,String> paramMap, NetConnectUtil.NetBackListener listener){
        String current_url = "http://203.0.113.10:8001/api/handan.php";
        NetConnectUtil.requestByGetBackString(current_url,paramMap,listener);
    }

    /**
     * 请求登录接口
     */
    public static void requestLogin(Map<String,String> paramMap, NetConnectUtil.NetBackListener2 listener){
        String loginUrl = "http://203.0.113.10:8001/api/mobile_login.php";
        NetConnectUtil.requestByPostBackJson(loginUrl,paramMap,listener);
    }

    public static void requestRefArticle(Map<String,String> paramMap, NetConnectUtil.NetBackListener listener) {
        String current_url = "http://203.0.113.10:8001/api/cankao.php";
        NetConnectUtil.requestByGetBackString(current_url, paramMap, listener);
    }

    public static void requestArtDetail(Map<String,String> paramMap, NetConnectUtil.NetBackListener listener) {
        String current_url = "http://203.0.113.10:8001/api/cankao_info.php";
        NetConnectUtil.requestByGetBackString(current_url, paramMap, listener);
    }

    public static void requestLogout(Map<String,String> paramMap, NetConnectUtil.NetBackListener2 listener){
        String logoutUrl = "http://203.0.113.10:8001/api/mobile_logout.php";
        NetConnectUtil.requestByPostBackJson(logoutUrl,paramMap,listener);
    }

    public static void requestToken(Map<String,String> paramMap, NetConnectUtil.NetBackListener2 listener){
        String tokenUrl = "http://203.0.113.10:8001/api/gen_token.php";
        NetConnectUtil.requestByPostBackJson(tokenUrl,paramMap,listener);
    }

}
