/*
 * Keeps one chat WebSocket session in static fields that the whole app shares. requstToken gets a
 * signing token and an activity id from the server, or reuses cached ones, and reports back
 * through its listener. startWebSocket then opens the socket, sends that token as the first text
 * frame once connected, and routes each incoming JSON frame to the chat listener by its "type" or
 * "stat" field. Pings are answered with a pong at once. A token reply that is not code 200, or
 * that cannot be parsed, sends the user back to the login screen instead of reaching the listener.
 */
package com.sysato.app.nxtvhd.utils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.sysato.app.nxtvhd.activity.LoginActivity;
import com.sysato.app.nxtvhd.activity.MainSidePullActivity;
import com.sysato.app.nxtvhd.fragment.ChatFragment;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class WSConnectUtils {
    /**
     * Signing token from the last successful token request; while it is null, requstToken asks the
     * server again, and removeToken resets it to null.
     */
    private static String token = null;
    private static WebSocketFactory mWSFactory;
    private static WebSocket mWS;
    /**
     * Activity passed to the latest requstToken call; startActivity uses it to show the toast and
     * to open the login screen.
     */
    private static Activity mActivity;
    /**
     * Server "activity" value; when both this and token are non-null, requstToken skips the
     * network.
     */
    private static String actionId;
    /**
     * Last parsed incoming frame, overwritten by every message.
     */
    private static JSONObject jo;
    /**
     * Time of the first token request, stored through PreferenceMgr and sent as last_gen_time on
     * every later request.
     */
    private static String oldGetTokenTime;

    /**
     * Each call builds a new factory and socket and replaces mWS, so WsSendMsg and getmWS then
     * refer to the newest socket.
     */
    public static void startWebSocket(final ChatFragment.OnGetChatMsgListener listener) {
        mWSFactory = new WebSocketFactory();
        String wsUrl = PreferenceMgr.getWsUrl();

        try {
            // The second argument is the connect timeout in milliseconds.
            mWS = mWSFactory.createSocket(wsUrl, 5000);
            mWS.addListener(new WebSocketAdapter() {
                @Override
                public void onTextMessage(WebSocket websocket, String message) {

                    Log.i("WebSocket", "接收到的数据：" + message);

                    try {
                        jo = new JSONObject(message);

                        // The test is on the raw text, so any frame that mentions "type" anywhere
                        // takes this branch; if the key is absent, getString throws a
                        // JSONException, which the catch below only logs.
                        if (message.contains("type")) {
                            String typeStr = jo.getString("type");

                            // Pings never reach the listener: {"type":"ping"} is answered here
                            // with {"type":"pong"}.
                            if (typeStr.equals("ping")) {   //{"type":"ping"}
                                JSONObject jsObject = new JSONObject();
                                jsObject.put("type", "pong");
                                mWS.sendText(jsObject.toString());
                            } else {
                                // Typed frames are dispatched only when "stat" is "OK". Other stat
                                // values, and OK frames with an unlisted type, are dropped
                                // silently, and a missing "stat" key throws into the catch.
                                if (jo.getString("stat").equals("OK")) {

                                    if (typeStr.equals("Ulogin")) {
                                        Log.i("WebSocket", "UloginUlogin");
                                        listener.onUlogin(message);
                                    } else if (typeStr.equals("UonlineUser")) {
                                        Log.i("WebSocket", "UonlineUser");
                                        listener.onUonlineUser(message);
                                    } else if (typeStr.equals("Msgsay")) {
                                        Log.i("WebSocket", "Msgsay");
                                        listener.OnGetSuccess(message);
                                    } else if (typeStr.equals("login")) {
                                        listener.onLogin(message);
                                    } else if (typeStr.equals("logout")) {
                                        listener.onLogout(message);
                                    }
                                }
                            }

                        } else if (message.contains("stat")) {
                            String statStr = jo.getString("stat");
                            if (statStr.equals("OtherLogin")) {
                                listener.onOtherLogin(message);
                            } else if (statStr.equals("MaxOnline")) {
                                listener.onMaxOnline(message);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }

                }

                @Override
                public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
                    // Sends whatever token currently holds, so requstToken has to have succeeded
                    // before connecting for the server to get the signature.
                    websocket.sendText(token);
                    Log.i("WebSocket", "向服务端发送签名");
                }

                @Override
                public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {
                    super.onDisconnected(websocket, serverCloseFrame, clientCloseFrame, closedByServer);
                    Log.i("WebSocket", "WebSocket断开连接");

                    // Every disconnect, whether the server or the client closed it, reaches the
                    // listener as an error; nothing here reconnects.
                    listener.onError("WebSocket断开连接");
                }

                @Override
                public void onConnectError(WebSocket websocket, WebSocketException exception) throws Exception {
                    super.onConnectError(websocket, exception);
                    Log.i("WebSocket", "WebSocket连接错误");
                    listener.onError("WebSocket连接错误");
                }

                // Unlike connect errors and disconnects, these errors are only logged and the
                // listener is not told.
                @Override
                public void onError(WebSocket websocket, WebSocketException cause) throws Exception {
                    super.onError(websocket, cause);
                    Log.i("WebSocket", "WebSocket发生错误");
                }
            });

            // Returns at once; the handshake runs in the background and ends in onConnected or
            // onConnectError.
            mWS.connectAsynchronously();

        } catch (IOException e) {
            // An IOException from createSocket is reported to the listener in the same way as a
            // failed connection.
            Log.i("WebSocket", "WebSocket发生未知异常");
            listener.onError("WebSocket发生未知异常");
            e.printStackTrace();
        }
    }

    public static void requstToken(final MainSidePullActivity.OnGetTokenListener listener, Activity activity) {
        mActivity = activity;

        // The first call stamps the current time and saves it; later calls reuse the saved string,
        // so last_gen_time keeps that first value.
        if (PreferenceMgr.getOldTokenTime() == null) {
            // Format yyyy-MM-dd HH:mm:ss with ASCII digits whatever the device locale; the server
            // receives this string unchanged.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            oldGetTokenTime = sdf.format(new Date());
            PreferenceMgr.setOldTokenTime(oldGetTokenTime);

        } else {
            oldGetTokenTime = PreferenceMgr.getOldTokenTime();
        }

        // With both values cached, success is reported without a request; after removeToken, token
        // is null and a new request goes out even though actionId is still set.
        if (token != null && actionId != null) {
            listener.OnGetSuccess("Success");

        } else {
            Map<String, String> paramMap = new HashMap<>();
            String roomId = PreferenceMgr.getRoomId();
            String uid = PreferenceMgr.getUid();

            paramMap.put("rid", roomId);
            paramMap.put("uid", uid);
            paramMap.put("last_gen_time", oldGetTokenTime);

            NetHelper.requestToken(paramMap, new NetConnectUtil.NetBackListener2() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        // Only code 200 counts. Any other code, or a reply missing the token or
                        // activity keys (JSONException), goes to startActivity, so the listener
                        // gets neither success nor error.
                        if (jsonObject.getInt("code") == 200) {
                            token = jsonObject.getString("token");
                            actionId = jsonObject.getString("activity");
                            PreferenceMgr.setToken(token);
                            listener.OnGetSuccess("Success");
                        } else {
                            startActivity();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        startActivity();
                    }
                }

                @Override
                public void onErrorResponse() {
                    // A network failure, by contrast, reaches the listener and leaves the user on
                    // the current screen.
                    listener.onError("请求token发生错误");
                }
            });

        }

    }

    /**
     * The toast is posted through runOnUiThread, while the login intent is started from the
     * calling thread. finish() closes the current activity, so going back does not return to it.
     */
    private static void startActivity() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShowToast.showTextToast(mActivity, "聊天室连接失败，请重新登陆");
            }
        });

        Intent it = new Intent(mActivity, LoginActivity.class);
        mActivity.startActivity(it);
        mActivity.finish();
    }

    /**
     * Throws if startWebSocket has never created a socket.
     */
    public static void WsSendMsg(String msg) {
        if (mWS != null) {
            mWS.sendText(msg);

        } else {
            throw new RuntimeException("WebSocket is Null！");
        }
    }

    /**
     * Returns null until startWebSocket has run.
     */
    public static WebSocket getmWS() {
        if (mWS != null) {
            return mWS;
        } else {
            return null;
        }
    }

    /**
     * 移除token
     */
    public static void removeToken() {
        if (token != null) {
            token = null;
        }
    }

    /**
     * Each of the length positions has an even chance of being a lowercase letter or a digit, so
     * length 4 could give "a7k2"; a length of zero or less returns "".
     */
    public static String getStringRandom(int length) {

        String val = "";
        Random random = new Random();

        //参数length，表示生成几位随机数
        for (int i = 0; i < length; i++) {

            String charOrNum = random.nextInt(2) % 2 == 0 ? "char" : "num";
            //输出字母还是数字
            if ("char".equalsIgnoreCase(charOrNum)) {
                //输出小写字母
                random.nextInt(2);
                // 97 is 'a', so the values 0..25 map to 'a'..'z'.
                val += (char) (random.nextInt(26) + 97);

            } else if ("num".equalsIgnoreCase(charOrNum)) {
                val += String.valueOf(random.nextInt(10));
            }
        }
        return val;
    }
}
