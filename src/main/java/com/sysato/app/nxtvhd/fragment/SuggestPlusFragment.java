/*
 * Shows a pull-to-refresh list of Suggest items for the current room and opens LoginActivity when
 * the empty view is tapped. initView builds the list and its listeners before initData sends the
 * first request, so mSuggAdapter already exists when a response is applied. Every load goes
 * through NetHelper.requestSuggestData with the room id from PreferenceMgr and a count of ten.
 * Rows collect in mDataList: a pull-down inserts before the first row, while the first load and a
 * pull-up append after the last, and each success calls notifyDataSetChanged. Paging is keyed by
 * the ids from getSuggId.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sysato.app.nxtvhd.R;
import com.sysato.app.nxtvhd.activity.LoginActivity;
import com.sysato.app.nxtvhd.adapter.SuggestAdapter;
import com.sysato.app.nxtvhd.entity.Suggest;
import com.sysato.app.nxtvhd.utils.NetConnectUtil;
import com.sysato.app.nxtvhd.utils.NetHelper;
import com.sysato.app.nxtvhd.utils.PreferenceMgr;
import com.sysato.app.nxtvhd.utils.ShowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestPlusFragment extends Fragment implements View.OnClickListener{
    private View mView;
    private Context mContext;
    private PullToRefreshListView mPtrListView;
    private ListView mListView;
    /**
     * Rows in display order. This list is given to SuggestAdapter in initView; the load callbacks
     * add to it and then notify the adapter.
     */
    private List<Suggest> mDataList = new ArrayList<>();
    private SuggestAdapter mSuggAdapter;
    /**
     * Tapping this view opens LoginActivity through onClick.
     */
    private TextView emptyView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_suggest_plus,container,false);
        mContext = getContext();
        initView();
        initData();
        return mView;
    }

    private void initView(){
        emptyView = (TextView)mView.findViewById(R.id.empty_view_id);
        // The fragment itself handles this click; onClick switches on the view id.
        emptyView.setOnClickListener(this);
        mPtrListView = (PullToRefreshListView) mView.findViewById(R.id.suggest_ptrlv_id);
        mPtrListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView = mPtrListView.getRefreshableView();
        mSuggAdapter = new SuggestAdapter(mContext,mDataList);
        mListView.setAdapter(mSuggAdapter);
        mPtrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (mDataList == null){
                    mDataList = new ArrayList<>();
                }
                // An empty list has no id to page from, so the first request is sent again. The
                // indicator is closed straight away here instead of in a callback.
                if (mDataList != null && mDataList.size() == 0){
                    firstLoadSuggData();
                    mPtrListView.onRefreshComplete();
                }else{
                    // Example: a top row with suggestion id 31 gives rid=room id, pn=31, do=check,
                    // rn=10, and the reply's rows are placed above that row.
                    Suggest sugg = mDataList.get(0);
                    int suggId = sugg.getSuggId();
                    int rn = 10;
                    String action = "check";
                    String roomId = PreferenceMgr.getRoomId();
                    Map<String,String> paramMap = new HashMap<String,String>();
                    paramMap.put("rid",roomId);
                    paramMap.put("pn",""+suggId);
                    paramMap.put("do",action);
                    paramMap.put("rn",""+rn);
                    loadDataByPullDown(paramMap);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (mDataList == null){
                    mDataList = new ArrayList<>();
                }
                if (mDataList != null && mDataList.size() == 0){
                    firstLoadSuggData();
                    mPtrListView.onRefreshComplete();
                }else{
                    // With a last row of id 8 the request carries pn=8 and do=more, and the
                    // reply's rows are appended below that row.
                    Suggest sugg = mDataList.get(mDataList.size()-1);
                    int suggId = sugg.getSuggId();
                    int rn = 10;
                    String action = "more";
                    String roomId = PreferenceMgr.getRoomId();
                    Map<String,String> paramMap = new HashMap<String,String>();
                    paramMap.put("rid",roomId);
                    paramMap.put("pn",""+suggId);
                    paramMap.put("do",action);
                    paramMap.put("rn",""+rn);
                    loadDataByPullUp(paramMap);
                }
            }
        });
    }

    private void initData(){
        firstLoadSuggData();
    }

    /**
     * Public, unlike the other loaders. Sends rid and rn=10 with no do or pn, and appends whatever
     * a code-200 reply holds. Each call appends, so calling it while rows are shown adds the reply
     * after them. Non-200 codes, JSON errors and failed requests show the failure toast, and this
     * method never closes the refresh indicator.
     */
    public void firstLoadSuggData(){
        //---------------网络请求---------------------
        Map<String,String> paramMap = new HashMap<String,String>();
        String roomId = PreferenceMgr.getRoomId();
        paramMap.put("rid",roomId);
        paramMap.put("rn","10");
        NetHelper.requestSuggestData(paramMap, new NetConnectUtil.NetBackListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a code of 200 counts as success. The rows are parsed by
                    // Suggest.parseJsonToList and appended only when that list is non-empty.
                    if (jsonObject.getInt("code") == 200){
                        ArrayList<Suggest> suggList = Suggest.parseJsonToList(jsonObject);
                        if (suggList != null && suggList.size() > 0){
                            mDataList.addAll(suggList);
                            mSuggAdapter.notifyDataSetChanged();
                        }
                    }else{
                        Toast.makeText(mContext,"获取数据失败",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext,"获取数据失败",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onErrorResponse() {
                Toast.makeText(mContext,"获取数据失败",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Inserts the reply's rows at index 0, keeping their order above the existing rows. A code-200
     * reply with no rows shows the no-more-data toast and returns early, and the finally block
     * still closes the indicator. onErrorResponse closes it when the request fails.
     */
    private void loadDataByPullDown(Map<String, String> paramMap) {
        NetHelper.requestSuggestData(paramMap, new NetConnectUtil.NetBackListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200){
                        ArrayList<Suggest> suggList = Suggest.parseJsonToList(jsonObject);
                        if (suggList.size() == 0){
                            ShowToast.showTextToast(mContext,"没有更多数据了");
                            return;
                        }
                        if (suggList != null && suggList.size() > 0){
                            mDataList.addAll(0,suggList);
                            mSuggAdapter.notifyDataSetChanged();
                        }
                    }else{
                        Toast.makeText(mContext,"获取数据失败",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext,"获取数据失败",Toast.LENGTH_SHORT).show();
                }finally {
                    mPtrListView.onRefreshComplete();
                }
            }

            @Override
            public void onErrorResponse() {
                Toast.makeText(mContext,"获取数据失败",Toast.LENGTH_SHORT).show();
                mPtrListView.onRefreshComplete();
            }
        });
    }

    /**
     * Differs from loadDataByPullDown only in appending the reply's rows after the last existing
     * row.
     */
    private void loadDataByPullUp(Map<String, String> paramMap) {
        NetHelper.requestSuggestData(paramMap, new NetConnectUtil.NetBackListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200){
                        ArrayList<Suggest> suggList = Suggest.parseJsonToList(jsonObject);
                        if (suggList.size() == 0){
                            ShowToast.showTextToast(mContext,"没有更多数据了");
                            return;
                        }
                        if (suggList != null && suggList.size() > 0){
                            mDataList.addAll(suggList);
                            mSuggAdapter.notifyDataSetChanged();
                        }
                    }else{
                        Toast.makeText(mContext,"获取数据失败",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext,"获取数据失败",Toast.LENGTH_SHORT).show();
                }finally {
                    mPtrListView.onRefreshComplete();
                }
            }

            @Override
            public void onErrorResponse() {
                Toast.makeText(mContext,"获取数据失败",Toast.LENGTH_SHORT).show();
                mPtrListView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the empty view registers this listener. Any other id falls through to default and
        // does nothing.
        switch (view.getId()){
            case R.id.empty_view_id:
                Intent it = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(it);
                break;
            default:
                break;
        }
    }
}
