/*
 * Collects username, password and room id, checks them locally, and sends them to the login
 * request. On success it stores the returned user data in preferences and, after one second, opens
 * the side-pull main screen. Opening this screen first drops any existing WebSocket and its stored
 * token, so a new login does not reuse the previous session. A loading overlay is visible while
 * the request runs and is hidden on every outcome. A touch outside the focused text field hides
 * the soft keyboard.
 */
package com.sysato.app.nxtvhd.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.neovisionaries.ws.client.WebSocket;
import com.sysato.app.nxtvhd.R;
import com.sysato.app.nxtvhd.utils.CommonUtil;
import com.sysato.app.nxtvhd.utils.NetConnectUtil;
import com.sysato.app.nxtvhd.utils.NetHelper;
import com.sysato.app.nxtvhd.utils.PreferenceMgr;
import com.sysato.app.nxtvhd.utils.WSConnectUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    private Context mContext;
    private EditText unameET, pwordET, roomET;
    private Button loginBtn;
    private FrameLayout loginFL;
    /**
     * Loading overlay, shown from handleLogin until a response or an error arrives.
     */
    private View rl_pb;

    private SystemBarTintManager tintManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_plus);

        // Pan mode keeps the focused field visible by shifting the window instead of resizing the
        // layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // getmWS can return null when no socket exists, hence the check before disconnecting; the
        // token is removed either way.
        WebSocket webSocket = WSConnectUtils.getmWS();
        if (webSocket != null) {
            webSocket.disconnect();
        }
        WSConnectUtils.removeToken();

        mContext = this;
        initView();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.bg_red_color);//状态栏设置颜色
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void initView() {
        TextView titleTV = (TextView)findViewById(R.id.navbar_text_id);
        titleTV.setText("登录");

        loginFL = (FrameLayout)findViewById(R.id.fl_login_layou);
        unameET = (EditText)findViewById(R.id.uname_id);
        pwordET = (EditText)findViewById(R.id.pword_id);
        roomET = (EditText)findViewById(R.id.room_id);
        loginBtn = (Button)findViewById(R.id.login_btn_id);
        loginBtn.setOnClickListener(this);

        rl_pb = findViewById(R.id.rl_loading_pb);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn_id:
                String uname = unameET.getText().toString();
                String pword = pwordET.getText().toString();
                String roomId = roomET.getText().toString();
                // An empty name or password is reported before an empty room id, so each tap shows
                // at most one message.
                if (CommonUtil.isEmpty(uname) || CommonUtil.isEmpty(pword)) {
                    Toast.makeText(mContext, R.string.login_namepw_notnull, Toast.LENGTH_SHORT).show();
                } else if (CommonUtil.isEmpty(roomId)) {
                    Toast.makeText(mContext, R.string.login_roomid_notnull, Toast.LENGTH_SHORT).show();
                } else {
                    int connectedType = CommonUtil.getConnectedType(mContext);
                    // -1 is treated as no network; break leaves the switch without sending the
                    // request.
                    if (connectedType == -1) {
                        Toast.makeText(this, R.string.net_not_connect, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    handleLogin(uname, pword, roomId);
                }
                break;
        }
    }

    private void handleLogin(final String uname, final String password, String roomId) {
        rl_pb.setVisibility(View.VISIBLE);

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("username", uname);
        paramMap.put("password", password);
        paramMap.put("rid", roomId);

        NetHelper.requestLogin(paramMap, new NetConnectUtil.NetBackListener2() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // 解析响应数据
                    int code = jsonObject.getInt("code");
                    // msg is read even for 200 replies, so a reply without msg falls into the
                    // catch and the login fails.
                    String msg = jsonObject.getString("msg");
                    if (code == 200) {
                        // 保存需要的数据到本地
                        if (parseAndSaveUserData(jsonObject)) {
                            // new Handler() binds to the looper of the thread running this
                            // callback. The overlay stays up one more second before the main
                            // screen starts, and finish removes the login screen from the back
                            // stack.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    rl_pb.setVisibility(View.GONE);
                                    Intent in = new Intent(LoginActivity.this, MainSidePullActivity.class);
                                    startActivity(in);
                                    finish();
                                }
                            }, 1000);


                        } else {
                            rl_pb.setVisibility(View.GONE);
                            Toast.makeText(mContext, "数据异常，登录失败。", Toast.LENGTH_SHORT).show();
                        }
                    } else if (msg.contains("房间不存在")) {
                        rl_pb.setVisibility(View.GONE);
                        Toast.makeText(mContext, "房间不存在", Toast.LENGTH_SHORT).show();
                    } else if (msg.contains("用户名或密码错误")) {
                        rl_pb.setVisibility(View.GONE);
                        Toast.makeText(mContext, "用户名或密码错误", Toast.LENGTH_SHORT).show();
                    } else {
                        rl_pb.setVisibility(View.GONE);
                        Toast.makeText(mContext, "登陆失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    rl_pb.setVisibility(View.GONE);
                    Toast.makeText(mContext, "登录失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onErrorResponse() {
                rl_pb.setVisibility(View.GONE);
                Toast.makeText(mContext, "登录失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private Boolean parseAndSaveUserData(JSONObject jsonObject) {
        Boolean result = true;
        try {
            JSONObject dataJsonObject = jsonObject.getJSONObject("data");
            String uid = dataJsonObject.getString("uid");
            String uname = dataJsonObject.getString("username");
            String nickname = dataJsonObject.getString("nickname");
            String actionId = dataJsonObject.getString("activity_id");
            String roomId = dataJsonObject.getString("rid");
            String roomName = dataJsonObject.getString("room_name");
            String wsurl = "ws://" + dataJsonObject.getString("wsurl");
            String roomUrl = dataJsonObject.getString("room_url");
            String varRobots = dataJsonObject.getString("var_robots");

            PreferenceMgr.saveUserInfoToPre(uid, uname, nickname, actionId, roomId, roomName, wsurl, roomUrl, varRobots);
        } catch (JSONException e) {
            result = false;
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会响应触摸事件
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     *
     * @param v
     * @param event
     * @return
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns false when nothing has focus or the focus is not an EditText, so the keyboard is
        // left alone.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Bounds are exclusive. For a field at window position (100, 200) sized 300 by 50, a
            // touch at (250, 220) keeps the keyboard, while a touch exactly on the left edge at x
            // 100 hides it.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
}
