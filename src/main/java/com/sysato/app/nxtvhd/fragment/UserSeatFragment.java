/*
 * Shows the online users in a pull-to-refresh list. Other code hands over the user list through
 * setUserInfo, which stores it and posts a message. The handler then loads the list into the
 * adapter and scrolls back to the top. If that message arrives before the view exists, the null
 * adapter makes the handler skip it, and the stored list is picked up when initView later builds
 * the adapter.
 */
package com.sysato.app.nxtvhd.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sysato.app.nxtvhd.R;
import com.sysato.app.nxtvhd.adapter.OnlineUserAdapter;
import com.sysato.app.nxtvhd.entity.UserInfo;

import java.util.List;

public class UserSeatFragment extends Fragment {
    private static final int UPDATA_ONLINEMEN = 1;
    private PullToRefreshListView userseatListView;//显示在线用户的listview
    private OnlineUserAdapter adapter; //在线用户的adapter
    private View mView;
    private Context context;
    private List<UserInfo> userInfos;
    /**
     * The no-argument constructor binds this handler to the looper of the thread that creates the
     * fragment, so adapter updates run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATA_ONLINEMEN:
                    if (userInfos != null && adapter != null) {
                        adapter.refresh(userInfos);
                        userseatListView.getRefreshableView().setSelection(0);
                    }
                    break;
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Warns when no list was supplied before the view is built; the adapter in initView is
        // then created with a null list.
        if (userInfos == null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(), "用户信息获取失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
        mView = inflater.inflate(R.layout.fragment_user_seat, container, false);
        // Must be set before initView, because the adapter is constructed with this context.
        context = getContext();
        initView();
        return mView;


    }

    private void initView() {
        userseatListView = (PullToRefreshListView) mView.findViewById(R.id.lv_user_seat);
        userseatListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
        userseatListView.getRefreshableView().setSelector(android.R.color.transparent);
        adapter = new OnlineUserAdapter(userInfos, context);
        userseatListView.setAdapter(adapter);
    }

    public void setUserInfo(List<UserInfo> userInfos, int uonlineUser) {
        this.userInfos = userInfos;
        // The list is stored before the message is sent, so the handler reads the new list when it
        // runs.
        mHandler.sendEmptyMessage(UPDATA_ONLINEMEN);
    }
}
