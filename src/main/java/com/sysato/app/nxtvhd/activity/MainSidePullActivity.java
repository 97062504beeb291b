/*
 * Runs a live-room screen that plays a stream when a stored action id exists, switches among four
 * tab fragments, and offers a drag-open side menu with profile, update check and logout. The first
 * chat tab appears only after the token request succeeds, because success posts GET_TOKEN_ACTION
 * to mHandler, which calls initFragment. User lists from the listener callback and a robot list
 * fetched over HTTP both post UPDATE_USER_UI, where mHandler merges them into userInfos for the
 * seat fragment and the count label. The back key closes an open menu first; otherwise two presses
 * within two seconds end the process.
 */
package com.sysato.app.nxtvhd.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lecloud.test.usetime.UseTimeResult;
import com.letv.simple.utils.LetvBaseHelper;
import com.letv.simple.utils.LetvNormalVideoHelper;
import com.letv.simple.utils.LetvParamsUtils;
import com.letv.skin.v4.V4PlaySkin;
import com.neovisionaries.ws.client.WebSocket;
import com.sysato.app.nxtvhd.R;
import com.sysato.app.nxtvhd.entity.Constant;
import com.sysato.app.nxtvhd.entity.RobotUser;
import com.sysato.app.nxtvhd.entity.UserInfo;
import com.sysato.app.nxtvhd.entity.UserLogout;
import com.sysato.app.nxtvhd.fragment.ChatFragment;
import com.sysato.app.nxtvhd.fragment.InnerReferFragment;
import com.sysato.app.nxtvhd.fragment.LoveSayFragment;
import com.sysato.app.nxtvhd.fragment.SuggestPlusFragment;
import com.sysato.app.nxtvhd.fragment.UserSeatFragment;
import com.sysato.app.nxtvhd.utils.NetConnectUtil;
import com.sysato.app.nxtvhd.utils.PreferenceMgr;
import com.sysato.app.nxtvhd.utils.RemoveListRepeatUtils;
import com.sysato.app.nxtvhd.utils.ShowToast;
import com.sysato.app.nxtvhd.utils.VipGrandUtils;
import com.sysato.app.nxtvhd.utils.WSConnectUtils;
import com.sysato.app.nxtvhd.widget.DragLayout;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.lzh.framework.updatepluginlib.UpdateBuilder;

/**
 * Implements the chat fragment's user listener so user-list and entry callbacks can be turned into
 * messages for mHandler, which changes the views from its own thread.
 */
public class MainSidePullActivity extends AppCompatActivity implements View.OnClickListener, ChatFragment.OnUonlineUserListener {
    /**
     * Message codes for mHandler; handleMessage branches on codes 1, 2 and 4.
     */
    private static final int UPDATE_USER_UI = 1;
    private static final int UPDATE_ENTER_USER_UI = 2;
    private static final int UPDATA_USER_LIST = 3;
    private static final int GET_TOKEN_ACTION = 4;
    /**
     * Merged room list, rebuilt from nothing on every UPDATE_USER_UI and then replaced by the
     * deduplicated list, so the field points to a new instance after each rebuild.
     */
    private List<UserInfo> userInfos = new ArrayList<>();
    /**
     * A Handler built without a Looper binds to the creating thread's looper, which is the main
     * thread for this field initializer, so view updates in handleMessage run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_USER_UI:
                    // Starts from empty so repeated updates do not pile up entries from earlier
                    // rounds.
                    userInfos.clear();
                    if (infos != null) {
                        for (UserInfo info : infos) {
                            // Inserting at index 0 reverses the callback order: infos [A, B, C]
                            // becomes [C, B, A].
                            userInfos.add(0, info);
                        }
                    }
                    // Robot entries go after the real users, so 3 users and 2 robots give [C, B,
                    // A, R1, R2] before deduplication.
                    if (robot.size() != 0) {
                        for (UserInfo userInfo : robot) {
                            userInfos.add(userInfo);
                        }
                    }
                    userInfos = RemoveListRepeatUtils.removeDuplicate(userInfos);
                    // An empty merged list leaves the seat fragment and the label showing their
                    // previous values.
                    if (userSeatFrag != null && userInfos.size() != 0) {
                        userSeatFrag.setUserInfo(userInfos, userInfos.size());
                    }
                    if (tvUserSize != null && userInfos.size() != 0) {
                        // The label is the count followed by "人", so 5 entries give "5人".
                        tvUserSize.setText(userInfos.size() + "人");
                    }
                    break;
                case UPDATE_ENTER_USER_UI:
                    UserInfo userInfo = (UserInfo) msg.obj;
                    // Names containing "游客" get no greeting banner; all other arrivals show it.
                    if (!userInfo.getUserName().contains("游客")) {
                        clientInform.setText("欢迎 " + userInfo.getUserName() + "进入直播间");
                        greet.setVisibility(View.VISIBLE);
                        // initGreet schedules the banner to hide 2 seconds later.
                        initGreet();
                    }
                    break;
                case GET_TOKEN_ACTION:
                    // The token request finished, so the chat tab and its underline can now be
                    // shown.
                    initFragment();
                    break;
            }
        }
    };
    /**
     * Uses a local Handler that shadows the field and posts a hide after 2000 ms. Each arrival
     * schedules its own hide, so with arrivals at 0 s and 1.5 s the banner goes away at 2 s, half
     * a second after the second greeting appeared.
     */
    private void initGreet(){
        Handler mHandler=new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (greet!=null&&clientInform!=null){
                    greet.setVisibility(View.GONE);
                }
            }
        },2000);
    }
    /**
     * Position last passed to setSelectedFragment, from 1 to 4.
     */
    private int currentFrag=1;
    private View chatLine, usernameLine;
    private FragmentManager mFragmentMgr;
    private FragmentTransaction fragTrans;
    private DragLayout dragLayout;
    private ChatFragment chatFrag;
    private UserSeatFragment userSeatFrag;
    private SuggestPlusFragment suggestPlusFrg;
    private ImageView navbarLogo;
    /**
     * Latest list from onSetUserList; null until the first callback. onDrag also reads it to find
     * the VIP grade of the signed-in nickname.
     */
    private List<UserInfo> infos;
    private View navbarSide,loveSpeakLine,askLine;
    private LoveSayFragment loveSayFrag;
    private InnerReferFragment referFrag;
    /**
     * Static, so the double-back flag is shared across instances; set by the first back press and
     * cleared by a timer.
     */
    private static Boolean isExit = false;
    private ImageView userPic, userVip;
    private TextView userName, haveMoney;
    private ImageView twoCode;
    private TextView tv_update_app;
    private TextView tvUserSize, clientInform;
    private Button bt_unLogin;
    private RelativeLayout greet;

    private SystemBarTintManager tintManager;

    //播放器
    private LetvNormalVideoHelper playHelper;
    private V4PlaySkin playSkin;
    private Bundle skinBundle;
    private Context mContext;
    private View videoView;
    /**
     * Robot users appended by initRobotData and added to every merge; nothing in this class clears
     * it.
     */
    private List<UserInfo> robot=new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_side_pull);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mContext = this;
        mFragmentMgr = getSupportFragmentManager();
        // initView must run first: initVideo may hide videoView, and the drag callbacks use the
        // menu views that initMenu looks up.
        initView();
        initToken();
        initVideo();
        initSideslip();
        initRobotData();
        // The translucent status flag exists from KitKat on; the tint manager then paints the area
        // behind the status bar with the red color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.bg_red_color);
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
    /**
     * On success, posts GET_TOKEN_ACTION so initFragment runs through mHandler; on error, shows a
     * toast asking the user to log in again, and no tab fragment is added.
     */
    private void initToken(){
        WSConnectUtils.requstToken(new OnGetTokenListener() {
            @Override
            public void OnGetSuccess(String token) {
                mHandler.sendEmptyMessage(GET_TOKEN_ACTION);
            }

            @Override
            public void onError(String errorMsg) {
                ShowToast.showTextToast(MainSidePullActivity.this,"请求数据失败，请重新登陆");
            }
        },MainSidePullActivity.this);
    }


    /**
     * The four tab labels share one CustClickListener, and each has an underline view that
     * setSelectedTab toggles.
     */
    private void initView() {
        navbarSide = findViewById(R.id.navbar_side_id);
        TextView chatId = (TextView) findViewById(R.id.hd_chat_id);
        chatLine = findViewById(R.id.chat_line_id);
        TextView usernameId = (TextView) findViewById(R.id.hd_user_name_id);
        usernameLine = findViewById(R.id.user_name_line_id);
        TextView loveSpeakId = (TextView) findViewById(R.id.hd_love_speak_id);
        loveSpeakLine=findViewById(R.id.love_speak_line_id);
        TextView askId = (TextView) findViewById(R.id.hd_refer_id);
        askLine = findViewById(R.id.refer_line_id);
        CustClickListener clickListener = new CustClickListener();
        chatId.setOnClickListener(clickListener);
        usernameId.setOnClickListener(clickListener);
        loveSpeakId.setOnClickListener(clickListener);
        askId.setOnClickListener(clickListener);
        TextView roomTitle = (TextView) findViewById(R.id.tv_main_room_title);
        // The room title comes from stored preferences.
        roomTitle.setText(PreferenceMgr.getRoomName());
        videoView = findViewById(R.id.video_cont_id);
        clientInform = (TextView) findViewById(R.id.tv_client_inform);
        greet = (RelativeLayout) findViewById(R.id.rl_bottom_greet);
        tvUserSize = (TextView) findViewById(R.id.tv_main_user_size);
        initMenu();
    }

    private void initVideo() {
        initLiveWithSkin();
    }

    /**
     * Chat is position 1 for both the fragment and the underline.
     */
    private void initFragment() {
        setSelectedFragment(1);
        setSelectedTab(1);
    }

    /**
     * Starts the player only when the stored action id is non-null and not the literal text
     * "null". Otherwise the video container is hidden and playHelper stays null, which onPause and
     * onConfigurationChanged check before calling it.
     */
    private void initLiveWithSkin() {
        boolean useHls = false;
        String actionId = PreferenceMgr.getActionId();
        if (actionId != null && !actionId.equals("null")) {
            skinBundle = LetvParamsUtils.setActionLiveParams(actionId, useHls);

            playSkin = (V4PlaySkin) findViewById(R.id.live_playskin_videobody);
            playHelper = new LetvNormalVideoHelper();

            playHelper.init(mContext, skinBundle, playSkin);
            // The render callback only logs the timing summary from UseTimeResult.
            playHelper.renderCallback = new LetvBaseHelper.PlayerRenderCallback() {
                @Override
                public void onRender() {
                    Log.i("--nxtvhd--", UseTimeResult.print());
                }
            };
        } else {
            videoView.setVisibility(View.GONE);
        }
    }

    /**
     * Each lookup runs only while its field is null, so calling this again reuses the views it
     * already found.
     */
    private void initMenu() {
        if (userPic == null) {
            userPic = (ImageView) findViewById(R.id.iv_menu_user_pic);
        }
        if (userName == null) {
            userName = (TextView) findViewById(R.id.tv_menu_user_name);
        }
        if (haveMoney == null) {
            haveMoney = (TextView) findViewById(R.id.tv_menu_user_money);
        }
        if (userVip == null) {
            userVip = (ImageView) findViewById(R.id.iv_menu_user_vip);
        }
        if (twoCode == null) {
            twoCode = (ImageView) findViewById(R.id.iv_menu_two_code);
        }
        if (twoCode != null) {
            // Both views report to this activity's onClick, which acts only on the update view.
            twoCode.setOnClickListener(this);
        }
        if (tv_update_app == null) {
            tv_update_app = (TextView) findViewById(R.id.tv_update_app);
        }
        tv_update_app.setOnClickListener(this);
    }

    private void initSideslip() {
        dragLayout = (DragLayout) findViewById(R.id.main_draglayout_side_id);
        dragLayout.setDragListener(new DragLayout.DragListener() {
            @Override
            public void onOpen() {
                // The logout button is looked up on the first open and then kept.
                if (bt_unLogin == null) {
                    bt_unLogin = (Button) findViewById(R.id.bt_unLogin);
                }
                // Runs on every open; each call replaces the previous click listener.
                bt_unLogin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainSidePullActivity.this);
                        builder.setMessage("是否退出当前账号，返回登陆界面！");
                        builder.setTitle("提示");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Logout order: send the logout request, open the login screen,
                                // close the socket if there is one, drop the token, and only then
                                // finish this activity.
                                dialogInterface.dismiss();
                                logout();
                                Intent intent = new Intent(MainSidePullActivity.this, LoginActivity.class);
                                startActivity(intent);
                                if (WSConnectUtils.getmWS() != null) WSConnectUtils.getmWS().disconnect();
                                WSConnectUtils.removeToken();
                                finish();
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                });
            }

            @Override
            public void onClose() {
                // Closing restores the menu icon that onDrag changed.
                navbarLogo.setImageResource(R.mipmap.personage_menu);
            }

            @Override
            public void onDrag(float v) {
                // Runs for each drag step, refreshing the nickname and VIP badge while the menu
                // moves.
                navbarLogo.setImageResource(R.mipmap.personage_right);
                String PfmNickName = PreferenceMgr.getNickName();
                userName.setText(PfmNickName);
                // Searches for the entry whose name equals the stored nickname. With infos [X, me,
                // Y], X first sets grade "1", then me sets its own grade and the loop stops. With
                // no match, or with no list yet, the badge stays at grade "1".
                if (infos != null) {
                    for (UserInfo info : infos) {
                        if (info.getUserName().equals(PfmNickName)) {
                            VipGrandUtils.getVipGrand(info.getVipGrand(), userVip);
                            break;
                        } else {
                            VipGrandUtils.getVipGrand("1", userVip);
                        }
                    }
                } else {
                    VipGrandUtils.getVipGrand("1", userVip);
                }
            }
        });
        // The drag callbacks above read navbarLogo, which is assigned here after registration;
        // they only read it when a drag event fires.
        navbarLogo = (ImageView) findViewById(R.id.navbar_logo_id);
        navbarLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dragLayout.open();
            }
        });
    }

    /**
     * Only the update label is handled; it starts an update check through UpdateBuilder.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_update_app:
                UpdateBuilder.create().check(MainSidePullActivity.this);
                break;
        }
    }

    /**
     * Sends the server logout; the dialog handler above then does the local cleanup.
     */
    private void logout() {
        UserLogout.netLogout();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            navbarSide.setVisibility(View.GONE);
            tintManager.setStatusBarTintEnabled(false);
            dragLayout.setOrientation(true);
        } else {
            navbarSide.setVisibility(View.VISIBLE);
            tintManager.setStatusBarTintEnabled(true);
            dragLayout.setOrientation(false);
        }
        if (playHelper != null) {
            playHelper.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Shows one underline and makes the other three INVISIBLE, so they keep their layout space.
     * Values outside 1 to 4 change nothing.
     */
    public void setSelectedTab(int which) {
        switch (which) {
            case 1:
                chatLine.setVisibility(View.VISIBLE);
                usernameLine.setVisibility(View.INVISIBLE);
                loveSpeakLine.setVisibility(View.INVISIBLE);
                askLine.setVisibility(View.INVISIBLE);
                break;
            case 2:
                usernameLine.setVisibility(View.VISIBLE);
                chatLine.setVisibility(View.INVISIBLE);
                loveSpeakLine.setVisibility(View.INVISIBLE);
                askLine.setVisibility(View.INVISIBLE);
                break;
            case 3:
                loveSpeakLine.setVisibility(View.VISIBLE);
                chatLine.setVisibility(View.INVISIBLE);
                usernameLine.setVisibility(View.INVISIBLE);
                askLine.setVisibility(View.INVISIBLE);
                break;
            case 4:
                askLine.setVisibility(View.VISIBLE);
                chatLine.setVisibility(View.INVISIBLE);
                usernameLine.setVisibility(View.INVISIBLE);
                loveSpeakLine.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Each call uses a fresh transaction that hides every existing fragment, then adds the chosen
     * one the first time or shows it later. So each fragment is created at most once and then
     * reused. A position outside 1 to 4 leaves all of them hidden.
     */
    public void setSelectedFragment(int pos) {
        currentFrag=pos;
        fragTrans = mFragmentMgr.beginTransaction();
        hideAllFragments(fragTrans);
        switch (pos) {
            case 1:
                if (chatFrag == null) {
                    chatFrag = new ChatFragment();
                    fragTrans.add(R.id.frag_group_id, chatFrag);
                } else {
                    fragTrans.show(chatFrag);
                }
                break;
            case 2:
                if (userSeatFrag == null) {
                    userSeatFrag = new UserSeatFragment();
                    fragTrans.add(R.id.frag_group_id, userSeatFrag);
                    // The new seat fragment starts from the current merged list; later changes
                    // reach it from mHandler.
                    userSeatFrag.setUserInfo(userInfos, userInfos.size());
                } else {
                    fragTrans.show(userSeatFrag);
                }
                break;
            case 3:
                if (suggestPlusFrg == null) {
                    suggestPlusFrg = new SuggestPlusFragment();
                    fragTrans.add(R.id.frag_group_id, suggestPlusFrg);
                } else {
                    fragTrans.show(suggestPlusFrg);
                }
                break;
            case 4:
                if (referFrag == null) {
                    referFrag = new InnerReferFragment();
                    fragTrans.add(R.id.frag_group_id, referFrag);
                } else {
                    fragTrans.show(referFrag);
                }
                break;
        }
        fragTrans.commit();
    }

    /**
     * Null checks skip fragments that have never been created.
     */
    private void hideAllFragments(FragmentTransaction fragTrans) {
        if (chatFrag != null) fragTrans.hide(chatFrag);
        if (userSeatFrag != null) fragTrans.hide(userSeatFrag);
        if (suggestPlusFrg != null) fragTrans.hide(suggestPlusFrg);
        if (referFrag != null) fragTrans.hide(referFrag);
    }

    @Override
    public void onSetUserList(List<UserInfo> users) {
        infos = users;
        mHandler.sendEmptyMessage(UPDATE_USER_UI);
    }

    @Override
    public void onSetEnter(UserInfo info) {
        Message message = new Message();
        message.obj = info;
        message.what = UPDATE_ENTER_USER_UI;
        mHandler.sendMessage(message);
    }

    /**
     * Requests the robot list as a GET with three fixed parameters. Only a response whose "stat"
     * is "OK" is parsed with Gson, and each entry's nick, chat id, room id and VIP become a
     * UserInfo in robot. Malformed JSON is printed, and an error response does nothing, so in both
     * cases no update is posted.
     */
    private void initRobotData(){
        Map<String,String> robotMap=new HashMap<>();
        robotMap.put("act","getrlist");
        robotMap.put("rid","900001");
        robotMap.put("r0","50");
        NetConnectUtil.requestByGetBackString(Constant.GET_ROBOT_SIZE, robotMap, new NetConnectUtil.NetBackListener() {
            @Override
            public void onResponse(String response) {
                try {
                    // Reading "stat" with org.json first means Gson only parses responses marked
                    // OK.
                    JSONObject jsonObject=new JSONObject(response);
                    if (jsonObject.getString("stat").equals("OK")){
                        Gson gson=new Gson();
                        RobotUser robotUser=gson.fromJson(response,RobotUser.class);
                        List<RobotUser.RoomListUserBean> roomListUser=robotUser.getRoomListUser();
                        for (RobotUser.RoomListUserBean roomListUserBean:roomListUser){
                            UserInfo userInfo=new UserInfo();
                            userInfo.setUserName(roomListUserBean.getNick());
                            userInfo.setChatId(roomListUserBean.getChatid());
                            userInfo.setRoomId(roomListUserBean.getRoomid());
                            userInfo.setVipGrand(roomListUserBean.getVip());
                            robot.add(userInfo);
                        }
                        Log.i("robot",robot.size()+"");
                        // The merge with the real users runs in mHandler, not in this callback.
                        mHandler.sendEmptyMessage(UPDATE_USER_UI);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse() {

            }
        });
    }

    /**
     * Callback that initToken passes to WSConnectUtils.requstToken.
     */
    public interface OnGetTokenListener{
        void OnGetSuccess(String token);
        void onError(String errorMsg);
    }

    /**
     * Maps each tab label to the same number for the underline and the fragment: chat 1, user
     * names 2, love speak 3, refer 4.
     */
    class CustClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.hd_chat_id:
                    setSelectedTab(1);
                    setSelectedFragment(1);
                    break;
                case R.id.hd_user_name_id:
                    setSelectedTab(2);
                    setSelectedFragment(2);
                    break;
                case R.id.hd_love_speak_id:
                    setSelectedTab(3);
                    setSelectedFragment(3);
                    break;
                case R.id.hd_refer_id:
                    setSelectedTab(4);
                    setSelectedFragment(4);
                    break;
            }
        }

    }

    @Override
    protected void onPause() {
        // Pauses the player only if initLiveWithSkin created one.
        super.onPause();
        if (playHelper != null) {
            playHelper.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // Disconnects the shared websocket, if one exists, when this screen is destroyed.
        super.onDestroy();
        WebSocket ws = WSConnectUtils.getmWS();
        if (ws != null) {
            ws.disconnect();
        }
    }

    /*
     * 按两次后退键退出直播
     * */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held key counts (repeat count 0). An open side menu is closed
        // and the press is consumed; otherwise the press goes to the double-press exit logic.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (dragLayout != null && dragLayout.getStatus() == DragLayout.Status.Open) {
                dragLayout.close();
                return true;
            }
            exitBy2Click();
        }
        return false;
    }

    /**
     * The first press sets the static flag, shows a toast, and starts a Timer that clears the flag
     * on its own thread after 2000 ms. A press while the flag is set finishes the activity and
     * ends the process with System.exit(0). Presses at 0 s and 1.5 s exit; presses at 0 s and 2.5
     * s just show the toast again.
     */
    private void exitBy2Click() {
        Timer tExit;
        if (!isExit) {
            isExit = true;
            ShowToast.showTextToast(this, "再按一次退出程序");
            tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            finish();
            System.exit(0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On a press, the keyboard may be hidden before the normal dispatch. Other actions go to
        // the window first and fall back to onTouchEvent.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // A true result always comes with a non-null focused view, so v.getWindowToken() is
            // safe to call.
            if (isShouldHideInput(v, event)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(event);
        }
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    /**
     * For a focused EditText, returns true when the touch is outside its bounds in window
     * coordinates. Example: a field at left 0, top 1000, 720 wide and 100 high, touched at y 500,
     * gives true. The comparisons are strict, so a touch exactly on an edge counts as outside.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        } else if (chatFrag != null && v == chatFrag.getChatEmo()) {
            chatFrag.getChatEmo().setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }
}
