/*
 * Shows a pull-to-refresh list of fifty identical LoveSayInfo rows built locally, with no network
 * request. Tapping any row opens LoveSayActivity with a fixed parameter bundle.
 */
package com.sysato.app.nxtvhd.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.letv.simple.utils.LetvParamsUtils;
import com.sysato.app.nxtvhd.R;
import com.sysato.app.nxtvhd.activity.LoveSayActivity;
import com.sysato.app.nxtvhd.adapter.LoveSayAdapter;
import com.sysato.app.nxtvhd.entity.LoveSayInfo;

import java.util.ArrayList;
import java.util.List;

public class LoveSayFragment extends Fragment{
    private View mView;
    private PullToRefreshListView mPullRefreshListView;
    private Context context;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_love_say, container, false);
        context = getContext();
        initView();
        return mView;
    }

    private void initView() {
        mPullRefreshListView = (PullToRefreshListView)mView.findViewById(R.id.lv_love_say);
        // PULL_FROM_START allows only the pull-down gesture, and the transparent selector hides
        // the highlight when a row is pressed.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullRefreshListView.getRefreshableView().setSelector(android.R.color.transparent);
        List<LoveSayInfo> datas = new ArrayList<>();
        // All fifty rows are built with the same constructor arguments, so every row shows the
        // same values.
        for(int i=0;i<50;i++){
            LoveSayInfo info = new LoveSayInfo(null,"------资深金融分析师------","1000","1000");
            datas.add(info);
        }
        LoveSayAdapter adapter = new LoveSayAdapter(datas,context);
        mPullRefreshListView.setAdapter(adapter);
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // These two ids are the same whichever row is tapped, so every row opens
                // LoveSayActivity with an identical bundle.
                String uuid = "YOUR_LETV_UUID";
                String vuid = "269c974ac4";

                Intent intent = new Intent(getActivity(), LoveSayActivity.class);
                // The Bundle from LetvParamsUtils.setVodParams is built from uuid, vuid and three
                // empty strings, and it travels to the activity as the "data" extra.
                Bundle mBundle = LetvParamsUtils.setVodParams(uuid, vuid, "", "", "");
                intent.putExtra("data", mBundle);
                startActivity(intent);


            }
        });
    }

}
