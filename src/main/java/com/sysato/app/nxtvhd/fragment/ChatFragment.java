/*
 * Runs a chat room screen: it loads recent history over HTTP, keeps it current through a WebSocket
 * listener, and sends the user's own messages, all held in the one list datas that the adapter,
 * the socket callbacks and the history loaders share. Network callbacks change datas and then post
 * a code to mHandler, which refreshes the adapter and list position. Roster events build
 * deduplicated UserInfo lists and hand them to the host activity through OnUonlineUserListener,
 * which onAttach requires. An emoji panel pages asset images into grids and inserts #[name]#
 * placeholders shown as ImageSpans. onAttach must run before onCreateView, because the asset and
 * system-service calls go through mActivity.
 */
package com.sysato.app.nxtvhd.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sysato.app.nxtvhd.R;
import com.sysato.app.nxtvhd.activity.LoginActivity;
import com.sysato.app.nxtvhd.activity.MainSidePullActivity;
import com.sysato.app.nxtvhd.adapter.ChatAdapter;
import com.sysato.app.nxtvhd.adapter.FaceGVAdapter;
import com.sysato.app.nxtvhd.adapter.FaceVPAdapter;
import com.sysato.app.nxtvhd.entity.ChatMessage;
import com.sysato.app.nxtvhd.entity.Login;
import com.sysato.app.nxtvhd.entity.Logout;
import com.sysato.app.nxtvhd.entity.OldChatMsg;
import com.sysato.app.nxtvhd.entity.Ulogin;
import com.sysato.app.nxtvhd.entity.UonlineUser;
import com.sysato.app.nxtvhd.entity.UserInfo;
import com.sysato.app.nxtvhd.entity.UserLogout;
import com.sysato.app.nxtvhd.entity.WsMsgFormat;
import com.sysato.app.nxtvhd.utils.AnalysisJson;
import com.sysato.app.nxtvhd.utils.NetConnectUtil;
import com.sysato.app.nxtvhd.utils.NetworkAvailableUtils;
import com.sysato.app.nxtvhd.utils.PreferenceMgr;
import com.sysato.app.nxtvhd.utils.RemoveListRepeatUtils;
import com.sysato.app.nxtvhd.utils.ReplaceUtils;
import com.sysato.app.nxtvhd.utils.ShowToast;
import com.sysato.app.nxtvhd.utils.UrlEnCoderUtils;
import com.sysato.app.nxtvhd.utils.VipGrandUtils;
import com.sysato.app.nxtvhd.utils.WSConnectUtils;
import com.sysato.app.nxtvhd.widget.DateUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, and onClick tells the emoji icon and the send button apart by
 * view id.
 */
public class ChatFragment extends Fragment implements View.OnClickListener{

    /**
     * Codes that background callbacks post to mHandler, so adapter refreshes, toasts and screen
     * changes run on the looper the Handler was created on. REFRESH_UI_MSG has its own distinct
     * value, so no two codes clash.
     */
    private static final int REFRESH_UI_REMOVE_MSG = 1;
    private static final int NO_SEND_MSG = 2;
    private static final int BYE_BYE_KICK = 3;
    private static final int REFRESH_UI_MSG = 0x111;
    private static final int REPEAT_LOGIN = 4;
    /**
     * Set in onAttach and used for assets, system services and the token request. mContext is
     * taken separately in onCreateView.
     */
    private Activity mActivity;
    private Context mContext;
    private ChatAdapter adapter;
    private PullToRefreshListView mPullRefreshListView;
    private LinearLayout chat_face_container;
    private ImageView chatEmo;
    private EditText chatInput;
    private Button sendMsg;
    private View mView;
    private String msg;
    /**
     * Holds the most recent history page that was parsed. Its getMinId is the paging cursor for
     * pull-down loads, and it stays null until the first history response arrives.
     */
    private OldChatMsg oldMsgs;
    /**
     * Guards against overlapping pull-down loads. It is set once a load starts and cleared by the
     * load's response, by its error, and by the REFRESH_UI_MSG handling.
     */
    boolean isRefresh = false;
    /**
     * The current room roster. Each roster event replaces it, VipGrandUtils.vipThan reads it for
     * incoming messages, and onClick searches it for the user's own display name. It is null until
     * the first roster event.
     */
    private List<UserInfo> userInfos;
    /**
     * Handler created with no looper argument, so it dispatches on the thread that constructed the
     * fragment.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch (msg.what){
                case REFRESH_UI_REMOVE_MSG:
                    // Refreshes the list without moving the selection, so a removed message does
                    // not make the list jump.
                    adapter.refresh(datas);
                    break;
                case REFRESH_UI_MSG:
                    adapter.refresh(datas);
                    if(mPullRefreshListView != null){
                        // Selects the last index. With 25 messages this is setSelection(24). This
                        // case also serves pull-down loads, so after older messages are prepended
                        // the list still jumps to the newest one.
                        mPullRefreshListView.getRefreshableView().setSelection(datas.size()-1);
                        mPullRefreshListView.onRefreshComplete();
                        isRefresh = false;
                    }
                    break;
                // A login elsewhere logs out on the server, disconnects the socket, drops the
                // stored token, opens LoginActivity and finishes the host activity, in that order.
                case REPEAT_LOGIN: {//异地登录
                    Toast.makeText(mContext,"请注意，其他地方登录。一个账号只能登陆一处地方！",Toast.LENGTH_SHORT).show();
                    UserLogout.netLogout();
                    WSConnectUtils.getmWS().disconnect();
                    WSConnectUtils.removeToken();
                    Intent it = new Intent(getActivity(), LoginActivity.class);
                    startActivity(it);
                    getActivity().finish();
                    break;
                }
                // A mute disables the send button, the input and the emoji icon, and closes the
                // keyboard and the emoji panel. The socket stays connected, isCanSend is not
                // changed, and nothing here turns the controls back on.
                case NO_SEND_MSG:
                    Toast.makeText(mContext,"你被管理员禁言了！",Toast.LENGTH_SHORT).show();
                    if(sendMsg != null && chatInput != null){
                        sendMsg.setClickable(false);
                        chatInput.setEnabled(false);
                        chatEmo.setEnabled(false);
                        chatInput.setFocusable(false);
                        hideSoftInputView();//隐藏软键盘
                        if(chat_face_container.getVisibility() != View.GONE){
                            chat_face_container.setVisibility(View.GONE);
                        }
                    }
                    break;
                // Being kicked runs the same logout, disconnect, token removal and return to login
                // as REPEAT_LOGIN, with a different toast.
                case BYE_BYE_KICK: {
                    Toast.makeText(mContext,"你被管理员请出了房间！",Toast.LENGTH_SHORT).show();
                    UserLogout.netLogout();
                    WSConnectUtils.getmWS().disconnect();
                    WSConnectUtils.removeToken();
                    Intent it = new Intent(getActivity(), LoginActivity.class);
                    startActivity(it);
                    getActivity().finish();
                    break;
                }
            }
        }
    };
    /**
     * Ordered with the oldest message first. First-page history and live or sent messages are
     * appended, while pull-down history is inserted at index 0. The adapter holds this same list
     * reference.
     */
    private List<com.sysato.app.nxtvhd.entity.Message> datas = new ArrayList<com.sysato.app.nxtvhd.entity.Message>();
    /**
     * Read once when the fragment is created. Later changes to the stored uid are not seen by the
     * self checks below.
     */
    private String uid = PreferenceMgr.getUid();

    /**
     * Gates sending. It becomes true at the start of each initWsData call, before any connection
     * exists, and false on any WebSocket error.
     */
    private boolean isCanSend = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initStaticFaces has to run before initView, because initView builds the emoji pager from
        // staticFacesList.
        mView = inflater.inflate(R.layout.fragment_chat, container, false);
        mContext = getContext();
        initStaticFaces();
        initView();
        return mView;
    }

    private void initView() {
        //软键盘弹出时隐藏表情面板

        View ll = mView.findViewById(R.id.ll_chat_fragment);

        // Runs on every layout pass. hideSoftInputFromWindow returns true only if the keyboard was
        // up and got hidden, and in that case it is shown again at once and the emoji panel is
        // closed. The net effect is that the panel and the keyboard are never both open.
        ll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.hideSoftInputFromWindow(chatInput.getWindowToken(), 0)) {
                    imm.showSoftInput(chatInput,0);
                    if(chat_face_container.getVisibility() != View.GONE){
                        chat_face_container.setVisibility(View.GONE);
                    }
                }
            }

        });

        mPullRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.chat_pulldown_listview);
        // Only the top pull is enabled, and it loads older history. onPullUpToRefresh does
        // nothing.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullRefreshListView.getRefreshableView().setSelector(android.R.color.transparent);
        chat_face_container = (LinearLayout) mView.findViewById(R.id.chat_face_container);
        mViewPager = (ViewPager)mView.findViewById(R.id.face_viewpager);
        // InitViewPager needs mViewPager assigned first, and it inflates pages through mActivity.
        InitViewPager();
        chatEmo = (ImageView) mView.findViewById(R.id.chat_emo_normal);
        chatInput = (EditText) mView.findViewById(R.id.et_input_chat);
        sendMsg = (Button) mView.findViewById(R.id.bt_send_msg);
        sendMsg.setOnClickListener(this);
        chatEmo.setOnClickListener(this);

        // The adapter is built before the socket starts, so live messages that trigger mHandler
        // always find one.
        initListView();
        initWsData();

    }

    /**
     * websocket对接
     */
    private void initWsData(){
        isCanSend = true;
        // Without a stored token, the code requests one and calls initWsData again. The retry
        // opens the socket only if getToken then returns non-null; otherwise it requests a token
        // again.
        if(PreferenceMgr.getToken() != null){
            WSConnectUtils.startWebSocket(new OnGetChatMsgListener() {
                @Override
                public void OnGetSuccess(String message) {
                    Log.i("WebSocket","请求message返回：" + message);
                    //OnGetSuccess收到消息
                    Gson gson = new Gson();
                    // Each incoming frame is parsed fresh. Its uMsg carries the encoded text, the
                    // sender and target chat ids, and the personal flag.
                    ChatMessage chatMessage = gson.fromJson(message,ChatMessage.class);
                    ChatMessage.UMsgBean uMsg = chatMessage.getUMsg();
                    String txt = uMsg.getTxt();
                    try {
                        // The decoded text is split on "_ _": part 0 is the message id, part 1 the
                        // body, and an optional part 2 the id to remove. For example, "k3x9a1b2_
                        // _hello" gives msgId "k3x9a1b2" and body "hello". Text without the
                        // separator has no part 1.
                        String s = UrlEnCoderUtils.ToChina(txt);
                        String[] split = s.split("_ _");
                        String msgId = split[0];
                        String messageBody = split[1];
                        messageBody = ReplaceUtils.replaceWsString(messageBody);

                        // Dispatches on the cleaned body: a null body is ignored, "msgBlock"
                        // deletes, "msgAudit" is ignored, and anything else is treated as a chat
                        // message.
                        if(messageBody == null){
                        }else if(messageBody.equals("msgBlock")){
                            //处理删除的消息
                            if(split.length == 3){
                                // Removes every entry whose id equals part 2 and posts one refresh
                                // per removed entry. A msgBlock with only two parts removes
                                // nothing.
                                String removeMsgId = split[2];
                                Iterator<com.sysato.app.nxtvhd.entity.Message> iterator = datas.iterator();
                                while(iterator.hasNext()){
                                    if(iterator.next().getMsgId().equals(removeMsgId)){
                                        iterator.remove();
                                        mHandler.sendEmptyMessage(REFRESH_UI_REMOVE_MSG);
                                    }
                                }
                            }
                        }else if(messageBody.equals("msgAudit")){
                        }else{
                            //私聊消息
                            if(uMsg.getIsPersonal().equals("true")){
                                if(messageBody.contains("send_Msgblock")){
                                    //禁言
                                    if(uMsg.getToChatId().equals(uid)) {
                                        mHandler.sendEmptyMessage(NO_SEND_MSG);
                                    }
                                    return;
                                }else if(messageBody.contains("kick")){
                                    //踢下线
                                    if(uMsg.getToChatId().equals(uid)) {
                                        mHandler.sendEmptyMessage(BYE_BYE_KICK);
                                    }
                                    return;
                                }
                            }else{
                                //过滤抢中提示
                                if(messageBody.contains("sendgift_my") || messageBody.contains("getredbag")){
                                    return;
                                }
                            }

                            // Skips any id already in datas. Sent messages are stored locally
                            // under msgRandomId, which is also passed to WsMsgFormat.setMessag, so
                            // a returned copy carrying that id is not shown twice.
                            for(com.sysato.app.nxtvhd.entity.Message oldMsg : datas){
                                if(oldMsg.getMsgId().equals(msgId)){
                                    return;
                                }
                            }

                            // Looks up the sender's VIP value from the current roster by chat id
                            // and name. The roster may be null if no roster event has arrived yet.
                            String vip = VipGrandUtils.vipThan(userInfos,uMsg.getChatId(),chatMessage.getFrom_client_name());

                            com.sysato.app.nxtvhd.entity.Message msg = null;
                            // The two constructions differ only in the eighth argument, which is
                            // true when the sender's chat id equals this user's uid.
                            if(uMsg.getChatId().equals(uid)){
                                msg = new com.sysato.app.nxtvhd.entity.Message(3,1,chatMessage.getFrom_client_name(),null,uMsg.getToChatId(),null,messageBody,true,true, DateUtils.toString(new Date()),msgId,vip,true,null);
                            }else{
                                msg = new com.sysato.app.nxtvhd.entity.Message(3,1,chatMessage.getFrom_client_name(),null,uMsg.getToChatId(),null,messageBody,false,true, DateUtils.toString(new Date()),msgId,vip,true,null);
                            }
                            // Red-packet, dice and prize notices are kept out of datas. The
                            // refresh is still posted, so a filtered message still scrolls the
                            // list to the end.
                            if(!messageBody.contains("[收到红包，请登陆网页查看]") && !messageBody.contains("[摇骰子]  #[face/gif/f151.gif]#我刚刚赢了")
                                    &&!messageBody.contains("[中奖提醒]  #[face/gif/f151.gif]##[face/gif/f151.gif]#我刚刚抽中")){
                                datas.add(msg);
                            }
                            mHandler.sendEmptyMessage(REFRESH_UI_MSG);
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String message) {
                    //WebSocket连接出错
                    isCanSend = false;
                    // Sending is disabled first, then the dialogs are built on the UI thread. Only
                    // the three listed error texts get a dialog; any other error just disables
                    // sending.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (message.equals("WebSocket断开连接")|| message.equals("WebSocket连接错误")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setMessage("网络异常，是否重试？");
                                builder.setTitle("提示");
                                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //判断网络是否重连
                                        if(NetworkAvailableUtils.isNetworkAvailable(mActivity)){
                                            initWsData();
                                        }else{
                                            initWsData();
                                            ShowToast.showTextToast(mContext, "当前无网络连接，请检查网络");
                                        }
                                    }
                                });
                                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //跳转到LoginActivity
                                        Intent itLogin = new Intent(getActivity(), LoginActivity.class);
                                        startActivity(itLogin);
                                        dialog.dismiss();
                                        getActivity().finish();
                                    }
                                });
                                builder.create().show();
                            } else if (message.equals("请求token发生错误")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setMessage("服务器返回数据异常，请稍后再登陆，谢谢！");
                                builder.setTitle("提示");
                                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        getActivity().finish();
                                    }
                                });
                                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        getActivity().finish();
                                        ShowToast.showTextToast(mContext,"当前聊天室不可用，请重新启动APP");
                                    }
                                });
                                builder.create().show();
                            }
                        }
                    });

                }

                @Override
                public void onOtherLogin(String message) {
                    //异地登录
                    mHandler.sendEmptyMessage(REPEAT_LOGIN);
                }

                @Override
                public void onUonlineUser(String message) {

                    Log.i("WebSocket","onUonlineUser请求message返回：" + message);
                    Gson gson = new Gson();
                    // The online-user frame rebuilds the whole roster from roomListUser. Each
                    // entry's nick, chat id, room id and VIP value become one UserInfo.
                    UonlineUser uonlineUser = gson.fromJson(message, UonlineUser.class);

                    List<UonlineUser.RoomListUserBean> roomListUser = uonlineUser.getRoomListUser();

                    // The shared roster is replaced, so vip lookups and the sender-name lookup in
                    // onClick use this new list from now on.
                    userInfos = new ArrayList<>();

                    if( userInfos != null){
                        userInfos.clear();
                    }

                    for(UonlineUser.RoomListUserBean roomListUserInfo : roomListUser){
                        String userName = roomListUserInfo.getClient_name().getNick();
                        String chatId = roomListUserInfo.getClient_name().getChatid();
                        String roomId = roomListUserInfo.getClient_name().getRoomid();
                        String vip = roomListUserInfo.getClient_name().getVip();

                        UserInfo userInfo = new UserInfo(userName,chatId,roomId,vip,null);
                        userInfos.add(userInfo);
                    }
                    //数据去重
                    List<UserInfo> infos = RemoveListRepeatUtils.removeDuplicate(userInfos);

                    // The host receives a deduplicated copy while userInfos keeps any duplicates.
                    mCallback.onSetUserList(infos);
                }

                @Override
                public void onUlogin(String message) {
                    Log.i("WebSocket","onUlogin：" + message);
                    Gson gson = new Gson();
                    Ulogin ulogin  = gson.fromJson(message, Ulogin.class);
                    // A user-entered frame reports the entering user to the host through
                    // onSetEnter, then rebuilds the roster from client_list.
                    Ulogin.UloginInfo uloginInfo = ulogin.getUlogin();

                    UserInfo userInfo = new UserInfo(uloginInfo.getNick(),uloginInfo.getChatid(),uloginInfo.getRoomid(),uloginInfo.getVip(),null);
                    mCallback.onSetEnter(userInfo);

                    List<Ulogin.ClientListBean> client_list = ulogin.getClient_list();
                    userInfos = new ArrayList<>();
                    for(Ulogin.ClientListBean clientListBean : client_list){
                        Ulogin.ClientListBean.ClientNameBean client_name = clientListBean.getClient_name();
                        UserInfo uloginUser = new UserInfo(client_name.getNick(),client_name.getChatid(),client_name.getRoomid(),client_name.getVip(),null);
                        userInfos.add(uloginUser);
                    }
                    //数据去重
                    List<UserInfo> infos = RemoveListRepeatUtils.removeDuplicate(userInfos);
                    mCallback.onSetUserList(infos);
                }

                @Override
                public void onLogin(String message) {
                    Gson gson = new Gson();
                    // The login frame matches onUlogin, but also stores this user's own VIP value
                    // in preferences when their chat id appears in the list. onClick falls back to
                    // that stored value.
                    Login login = gson.fromJson(message, Login.class);
                    Login.UloginBean ulogin = login.getUlogin();
                    UserInfo userInfo = new UserInfo(ulogin.getNick(),ulogin.getChatid(),ulogin.getRoomid(),ulogin.getVip(),null);
                    mCallback.onSetEnter(userInfo);

                    List<Login.ClientListBean> client_list = login.getClient_list();
                    userInfos = new ArrayList<>();

                    for(Login.ClientListBean clientListBean : client_list){
                        UserInfo uloginUser = new UserInfo(clientListBean.getNick(),clientListBean.getChatid(),clientListBean.getRoomid(),clientListBean.getVip(),null);
                        if(clientListBean.getChatid().equals(uid)){
                            PreferenceMgr.setVip(clientListBean.getVip());
                        }
                        userInfos.add(uloginUser);
                    }
                    //数据去重
                    List<UserInfo> infos = RemoveListRepeatUtils.removeDuplicate(userInfos);
                    mCallback.onSetUserList(infos);
                }

                @Override
                public void onLogout(String message) {
                    // A departing user is removed by nickname, not chat id, so every roster entry
                    // with that name goes. Any exception during parsing or removal is swallowed,
                    // and the host is then not updated.
                    try {
                        Gson gson = new Gson();
                        Logout logout = gson.fromJson(message, Logout.class);
                        if(userInfos != null) {
                            Iterator<UserInfo> iterator = userInfos.iterator();
                            while (iterator.hasNext()) {
                                if (iterator.next().getUserName().equals(logout.getFrom_client_name().getNick())) {
                                    iterator.remove();
                                }
                            }
                        }
                        //数据去重
                        List<UserInfo> infos = RemoveListRepeatUtils.removeDuplicate(userInfos);
                        mCallback.onSetUserList(infos);
                    }catch (Exception e){
                        e.getMessage();
                    }

                }

                // The max-online event is received but ignored.
                @Override
                public void onMaxOnline(String message) {

                }
            });
        }else{
            // Token path: on success initWsData is re-entered. On failure only a toast is shown
            // and isCanSend stays true.
            WSConnectUtils.requstToken(new MainSidePullActivity.OnGetTokenListener() {
                @Override
                public void OnGetSuccess(String message) {
                    //token数据请求成功
                    initWsData();
                }

                @Override
                public void onError(String message) {
                    ShowToast.showTextToast(mActivity, "请求数据失败，请重新登陆");
                }
            },mActivity);
        }
    }

    /**
     * Contract for the host activity: onSetUserList gets the deduplicated roster after each roster
     * event, and onSetEnter gets the user named in a login or entry frame.
     */
    public interface OnUonlineUserListener {
        void onSetUserList(List<UserInfo> message);
        void onSetEnter(UserInfo userInfo);
    }
    OnUonlineUserListener mCallback;


    /**
     * Stores the activity and requires it to implement OnUonlineUserListener. Otherwise it
     * rethrows ClassCastException with the activity's name in the message.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        try {
            mCallback = (OnUonlineUserListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * Callback set handed to WSConnectUtils.startWebSocket, which decides which frame reaches
     * which method. Every method receives the raw frame text.
     */
    public interface OnGetChatMsgListener{
        void OnGetSuccess(String message);
        void onError(String message);
        void onOtherLogin(String message);
        void onUonlineUser(String message);
        void onUlogin(String message);
        void onLogin(String message);
        void onLogout(String message);
        void onMaxOnline(String message);


    }

    private void initListView() {
        // The adapter and this fragment share datas, so each change is followed by
        // adapter.refresh(datas).
        adapter = new ChatAdapter(datas, mContext);

        mPullRefreshListView.setAdapter(adapter);

        mPullRefreshListView.getRefreshableView().setSelection(datas.size()-1);

        adapter.refresh(datas);

        //加载历史消息
        try {
            Map<String, String> oldMsgMap = new HashMap<>();
            // The first history request asks for the latest 10 messages of the stored room, using
            // the rid and rn parameters.
            oldMsgMap.put("rid", PreferenceMgr.getRoomId());
            oldMsgMap.put("rn", "10");
            NetConnectUtil.requestByPostBackJson("http://203.0.113.10:8001/api/message.php", oldMsgMap,new NetConnectUtil.NetBackListener2() {
                @Override
                public void onResponse(JSONObject jsonObject) {

                    if(jsonObject != null) {
                        // Replaces oldMsgs, so its minId becomes the cursor for the first
                        // pull-down.
                        oldMsgs = AnalysisJson.getOldMsg(jsonObject);
                        List<OldChatMsg.SingleOldMsg> data = oldMsgs.getData();
                        com.sysato.app.nxtvhd.entity.Message msg;
                        for (OldChatMsg.SingleOldMsg singleMsg : data) {
                            String content = singleMsg.getMsg();

                            content = ReplaceUtils.replaceWsString(content);

                            // History marks an entry as the user's own by comparing its uid with
                            // this user's uid. It uses the sender name in both name slots and
                            // passes ugid as the VIP value.
                            if (singleMsg.getUid().equals(uid)) {
                                msg = new com.sysato.app.nxtvhd.entity.Message(3, 1, singleMsg.getUname(), null, singleMsg.getUname(), null,
                                        content, true, true, singleMsg.getMtime(), singleMsg.getMsgid(), singleMsg.getUgid(), true, null);
                            } else {
                                msg = new com.sysato.app.nxtvhd.entity.Message(3, 1, singleMsg.getUname(), null, singleMsg.getUname(), null,
                                        content, false, true, singleMsg.getMtime(), singleMsg.getMsgid(), singleMsg.getUgid(), true, null);
                            }
                            if(!content.contains("[收到红包，请登陆网页查看]") && !content.contains("[摇骰子]  #[face/gif/f151.gif]#我刚刚赢了")
                                    &&!content.contains("[中奖提醒]  #[face/gif/f151.gif]##[face/gif/f151.gif]#我刚刚抽中")){
                                datas.add(msg);
                            }
                        }
                        // The refresh is posted even when every item was filtered, which clears
                        // the pull state and scrolls to the end.
                        mHandler.sendEmptyMessage(REFRESH_UI_MSG);
                    }
                }

                @Override
                public void onErrorResponse() {
                    // A failed history load only shows a toast on the UI thread, and datas is left
                    // unchanged.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ShowToast.show(mContext, "网络连接异常");
                        }
                    });
                }
            });
            mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // A pull during a running load is ended at once. A minId of 0 means nothing
                    // older exists. For example, minId 1520 becomes pn "1520" with rn "20". Before
                    // the first page arrives (oldMsgs is null) a pull starts no request.
                    if(!isRefresh){
                        if(oldMsgs != null) {
                            int minId = oldMsgs.getMinId();
                            if(minId == 0){
                                Toast.makeText(mContext,"没有更多数据获取了",Toast.LENGTH_SHORT).show();
                                mPullRefreshListView.onRefreshComplete();
                                return;
                            }
                            Map<String, String> paramMap = new HashMap<>();
                            paramMap.put("do","more");
                            paramMap.put("rid", PreferenceMgr.getRoomId());
                            paramMap.put("pn", ""+minId);
                            paramMap.put("rn","20");
                            loadDataByPullDown(paramMap);
                            // The flag is set only after the request has been issued, so a
                            // response handled in between would be cleared by this line.
                            isRefresh = true;
                        }
                    }else{
                        mPullRefreshListView.onRefreshComplete();
                    }
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下拉加载更早的聊天记录
     * @param paramMap
     */
    private void loadDataByPullDown(Map<String, String> paramMap) {
        // Inserts each item at index 0, which reverses the response order. A response [m3, m2, m1]
        // turns datas into [m1, m2, m3, older…] ahead of the existing list.
        NetConnectUtil.requestByPostBackJson("http://203.0.113.10:8001/api/message.php", paramMap,new NetConnectUtil.NetBackListener2() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if(jsonObject != null) {
                    // Replaces oldMsgs with the new page, so the next pull uses this page's minId.
                    oldMsgs = AnalysisJson.getOldMsg(jsonObject);
                    List<OldChatMsg.SingleOldMsg> data = oldMsgs.getData();
                    com.sysato.app.nxtvhd.entity.Message msg;
                    for (OldChatMsg.SingleOldMsg singleMsg : data) {
                        String content = singleMsg.getMsg();

                        content = ReplaceUtils.replaceWsString(content);

                        // Every pull-down item is built with true for the vip flag, as the
                        // first-page loader does.
                        boolean isVip = true;

                        if (singleMsg.getUid().equals(uid)) {
                            msg = new com.sysato.app.nxtvhd.entity.Message(3, 1, singleMsg.getUname(), null, singleMsg.getUname(), null,
                                    content, true, true, singleMsg.getMtime(), singleMsg.getMsgid(), singleMsg.getUgid(), isVip, null);
                        } else {
                            msg = new com.sysato.app.nxtvhd.entity.Message(3, 1, singleMsg.getUname(), null, singleMsg.getUname(), null,
                                    content, false, true, singleMsg.getMtime(), singleMsg.getMsgid(), singleMsg.getUgid(), isVip, null);
                        }
                        //过滤抢中提示
                        if(!content.contains("[收到红包，请登陆网页查看]") && !content.contains("[摇骰子]  #[face/gif/f151.gif]#我刚刚赢了")
                                &&!content.contains("[中奖提醒]  #[face/gif/f151.gif]##[face/gif/f151.gif]#我刚刚抽中")){
                            datas.add(0, msg);
                        }
                    }
                    // Cleared before the refresh code is posted. The REFRESH_UI_MSG handler clears
                    // it again and ends the pull indicator.
                    isRefresh = false;
                    mHandler.sendEmptyMessage(REFRESH_UI_MSG);
                }
            }

            @Override
            public void onErrorResponse() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShowToast.show(mContext, "网络连接异常");
                        // On error the pull indicator is ended and the guard cleared here, so the
                        // user can pull again.
                        mPullRefreshListView.onRefreshComplete();
                        isRefresh = false;
                    }
                });
            }
        });
    }

    /**
     * 表情按钮与发送按钮点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_emo_normal:
                // The keyboard is hidden before the panel is toggled, so the two never share the
                // screen.
                hideSoftInputView();//隐藏软键盘
                if (chat_face_container.getVisibility() == View.GONE) {
                    chat_face_container.setVisibility(View.VISIBLE);

                } else {
                    chat_face_container.setVisibility(View.GONE);
                }

                break;
            case R.id.bt_send_msg:
                // When not connected, the typed text stays in the input and the send only triggers
                // a reconnect attempt.
                if(!isCanSend){
                    ShowToast.showTextToast(mContext,"聊天室未连接");
                    initWsData();
                }else{
                    // The raw length check lets whitespace through, the trim then empties it, and
                    // the input is already cleared. For example, "   " passes the first check,
                    // trims to "" and sends nothing.
                    if (chatInput.length() != 0) {
                        msg = chatInput.getText().toString().trim();
                        chatInput.setText("");

                        if (msg.length() != 0) {
                            // One 8-character id ties together the local entry, the server record
                            // (msgid) and the WebSocket frame.
                            final String msgRandomId = WSConnectUtils.getStringRandom(8);

                            String userName = PreferenceMgr.getUserName();
                            String vipGrand = PreferenceMgr.getVip();

                            // The display name and VIP level come from the roster entry matching
                            // this user's uid, with the last match winning. Without a match, the
                            // stored preference values are used.
                            if(userInfos != null){
                                for(UserInfo userInfo : userInfos){
                                    if(userInfo.getChatId().equals(PreferenceMgr.getUid())){
                                        userName = userInfo.getUserName();
                                        vipGrand = userInfo.getVipGrand();
                                    }
                                }
                            }

                            // The local copy is addressed to "All", marked as the user's own, and
                            // shown at once, before the server confirms it.
                            com.sysato.app.nxtvhd.entity.Message message = new com.sysato.app.nxtvhd.entity.Message(3,1,userName,null,"All",null,msg,true,true, DateUtils.toString(new Date()),msgRandomId,vipGrand,true,"会员");
                            datas.add(message);


                            adapter.refresh(datas);
                            mPullRefreshListView.getRefreshableView().setSelection(datas.size());
                            // The conversion happens after the local entry was added, so the local
                            // list shows the typed text and the server and socket get the
                            // converted form. sentMsg is final so the callback can read it.
                            msg = ReplaceUtils.replaceSendImgMsg(msg);
                            final String sentMsg = msg;

                            Map<String, String> keyWordMap = new HashMap<>();
                            keyWordMap.put("do", "add");
                            keyWordMap.put("rid", PreferenceMgr.getRoomId());
                            keyWordMap.put("uid", PreferenceMgr.getUid());
                            keyWordMap.put("msgid", msgRandomId);
                            keyWordMap.put("msg", msg);

                            // Stores the message on the server first. Only code 200 forwards it
                            // over the WebSocket; 400403 does nothing and other codes show a
                            // toast. The finally block posts a refresh in every case, including a
                            // JSON error.
                            NetConnectUtil.requestByPostBackJson("http://203.0.113.10:8001/api/message.php", keyWordMap,new NetConnectUtil.NetBackListener2() {
                                @Override
                                public void onResponse(JSONObject jsonObject) {
                                    try {
                                        int code = jsonObject.getInt("code");
                                        if (code == 200) {
                                            try {
                                                String messag = WsMsgFormat.setMessag(sentMsg, msgRandomId);
                                                if(messag.contains("JSONException")){
                                                }
                                                WSConnectUtils.WsSendMsg(messag);
                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                            }
                                        } else if (code == 400403) {

                                        } else {
                                            jsonObject.getString("msg");
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(mContext,"消息请求错误",Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }finally {
                                        mHandler.sendEmptyMessage(REFRESH_UI_MSG);
                                    }
                                }

                                @Override
                                public void onErrorResponse() {
                                    // Network failure only shows a toast. The local copy stays in
                                    // datas.
                                    Toast.makeText(mContext,"消息发送失败",Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftInputView() {

        // Hides the keyboard unless the window's soft-input mode is SOFT_INPUT_STATE_HIDDEN. A
        // focused view is needed to supply the window token, so with no focus it does nothing.
        InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Lets callers outside the fragment reach the emoji icon view.
     */
    public ImageView getChatEmo() {
        return chatEmo;
    }

    /**
     * *****************************表情块布局bean
     **********************************
     */
    private int columns = 8;
    private int rows = 21;
    /**
     * Emoji pages built by InitViewPager, one view per page, handed to FaceVPAdapter.
     */
    private List<View> views = new ArrayList<View>();
    private List<String> staticFacesList;

    private ViewPager mViewPager;

    /**
     * Builds every page up front. With an empty face list getPagerCount is 0, so no pages are
     * added.
     */
    private void InitViewPager(){

        //按页数生成表情页
        for(int i = 0; i < getPagerCount(); i++){
            views.add(viewPagerItem(i));
        }
        FaceVPAdapter mVpAdapter = new FaceVPAdapter(views);
        mViewPager.setAdapter(mVpAdapter);
    }

    /**
     * 绑定表情数据
     * @param position
     * @return
     */
    private View viewPagerItem(int position){
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.face_gridview, null);
        GridView gridview = (GridView) layout.findViewById(R.id.chart_face_gv);
        // Page p covers faces from p*167 up to min((p+1)*167, size). With 170 faces, page 1 is
        // subList(167, 170), which is 3 faces plus the delete icon.
        List<String> subList = new ArrayList<String>();
        subList.addAll(staticFacesList.subList(position * (columns * rows - 1),
                (columns * rows - 1)*(position+1) > staticFacesList.size() ? staticFacesList
                        .size() : (columns * rows - 1)*(position+1)));
        subList.add("emotion_del_normal.png");
        FaceGVAdapter mGvAdapter = new FaceGVAdapter(subList, mActivity);
        gridview.setAdapter(mGvAdapter);
        gridview.setNumColumns(columns);
        // 单击表情执行的操作
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                try {
                    // The face name is read from the TextView at child index 1 of the cell's
                    // LinearLayout. Any cast or index failure is caught and printed.
                    String png = ((TextView) ((LinearLayout) view)
                            .getChildAt(1)).getText().toString();
                    if (!png.contains("emotion_del_normal")) {// 如果不是删除图标
                        // Non-delete cells insert a placeholder span. delete() removes a whole
                        // face only when the text before the cursor matches #[face/gif/fNNN.gif]#.
                        insert(getFace(png));
                    } else {
                        delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        return gridview;
    }

    /**
     * 向输入框里添加表情
     * @param png
     * @return
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private SpannableStringBuilder getFace(String png) {
        // The text is the #[png]# placeholder, covered by an ImageSpan, so the input shows the
        // image while its text keeps the placeholder that is later sent.
        SpannableStringBuilder sb = new SpannableStringBuilder();
        try {
            String tempText = "#[" + png + "]#";

            sb.append(tempText);

            Bitmap bitmap = BitmapFactory.decodeStream(mActivity.getAssets()
                    .open(png));
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            // Square bitmaps are drawn at 38x38 and wider ones at 308x38. Taller bitmaps get no
            // explicit bounds.
            if(bitmap.getWidth() == bitmap.getHeight() ){
                drawable.setBounds(0,0,38,38);
            }else if(bitmap.getWidth() > bitmap.getHeight()){
                drawable.setBounds(0,0,308,38);
            }

            sb.setSpan(new ImageSpan(drawable), sb.length()
                    - tempText.length(), sb.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            // If the asset cannot be opened or decoded, the placeholder text is returned without
            // an image span.
            e.printStackTrace();
        }
        return sb;
    }
    /**
     * 删除图标执行事件
     * 注：如果删除的是表情，在删除时实际删除的是tempText即图片占位的字符串，所以必需一次性删除掉tempText
     * ，才能将图片删除
     */
    private void delete(){
        // With a selection, the selection is removed. With a bare caret after a face placeholder,
        // all 21 characters of the placeholder go, and otherwise one character. A caret at 0
        // deletes nothing.
        if(chatInput.getText().length() != 0){
            int iCursorEnd = Selection.getSelectionEnd(chatInput.getText());
            int iCursorStart = Selection.getSelectionStart(chatInput.getText());
            if(iCursorEnd > 0){
                if(iCursorEnd == iCursorStart){
                    if(isDeletePng(iCursorEnd)){
                        String st = "#[face/gif/f001.gif]#";
                        chatInput.getText().delete(iCursorEnd - st.length(),iCursorEnd);
                    }else{
                        chatInput.getText().delete(iCursorEnd-1,iCursorEnd);
                    }
                }else{
                    chatInput.getText().delete(iCursorStart,iCursorEnd);
                }
            }
        }
    }

    /**
     * 判断即将删除的字符串是否是图片占位字符串tempText 如果是：则讲删除整个tempText
     **/
    private boolean isDeletePng(int cursor){
        String st = "#[face/gif/f001.gif]#";
        // Checks the 21 characters just before the cursor against the placeholder pattern, which
        // needs exactly three digits. For example, "hi#[face/gif/f023.gif]#" with the cursor at 23
        // returns true. Text shorter than 21 characters returns false.
        String content = chatInput.getText().toString().substring(0, cursor);
        if(content.length() >= st.length()){
            String checkStr = content.substring(content.length() - st.length(),content.length());
            String regex="(\\#\\[face/gif/f)\\d{3}(.gif\\]\\#)";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(checkStr);
            return m.matches();
        }
        return false;
    }

    /**
     * 向输入框里添加文本
     */
    private void insert(CharSequence text){
        // Any selected text is replaced first, then the face is inserted at the caret position
        // that results.
        int iCursorStart = Selection.getSelectionStart(chatInput.getText());
        int iCursorEnd = Selection.getSelectionEnd(chatInput.getText());
        if(iCursorStart != iCursorEnd){
            chatInput.getText().replace(iCursorStart, iCursorEnd, "");
        }
        int iCursor = Selection.getSelectionEnd(chatInput.getText());
        chatInput.getText().insert(iCursor, text);
    }

    /**
     * 计算一共有多少页表情
     * @return
     */
    private int getPagerCount(){
        int count = staticFacesList.size();
        // Ceiling division by 167. For example, 334 faces give 2 pages and 335 faces give 3.
        return count%(columns * rows - 1) == 0 ? count/(columns * rows - 1):count/(columns * rows - 1)+1;
    }

    /**
     * 获取所有静态表情数据
     */
    private void initStaticFaces(){
        // Lists the face/gif asset folder. It drops the delete icon, which every page adds itself,
        // and f163 to f169, which are not offered. If listing fails, the list stays empty or
        // partial and the pager gets fewer pages.
        try{
            staticFacesList = new ArrayList<String>();
            String[] faces = mActivity.getAssets().list("face/gif");
            //将Assets中的表情名称转为字符串一一添加进staticFacesList
            for(int i = 0;i < faces.length;i++){
                staticFacesList.add(faces[i]);
            }
            staticFacesList.remove("emotion_del_normal.png");
            staticFacesList.remove("f163.gif");
            staticFacesList.remove("f164.gif");
            staticFacesList.remove("f165.gif");
            staticFacesList.remove("f166.gif");
            staticFacesList.remove("f167.gif");
            staticFacesList.remove("f168.gif");
            staticFacesList.remove("f169.gif");
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Page-change listener whose callbacks all have empty bodies.
     */
    class PageChange implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }
}
