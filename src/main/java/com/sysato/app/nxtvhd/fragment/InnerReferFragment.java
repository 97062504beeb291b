/*
 * Shows a pull-to-refresh list of reference articles for the current room and opens an article's
 * detail screen when a row is tapped. onCreateView inflates the layout, sends the first request
 * for ten rows and then wires the list. Every load goes through NetHelper.requestRefArticle with
 * the room id from PreferenceMgr and a count of ten. Rows collect in mDataList: the first load and
 * a pull-up append after the last row, a pull-down inserts before the first, and each success
 * calls notifyDataSetChanged. Paging is keyed by item ids: the first row's id for a pull-down and
 * the last row's id for a pull-up.
 */
package com.sysato.app.nxtvhd.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sysato.app.nxtvhd.R;
import com.sysato.app.nxtvhd.activity.ArticleDetailActivity;
import com.sysato.app.nxtvhd.adapter.ReferAdapter;
import com.sysato.app.nxtvhd.entity.ReferArticle;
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

public class InnerReferFragment extends Fragment {
    private View mView;
    private Context mContext;
    private ListView mListView;
    private PullToRefreshListView mPtrListView;
    /**
     * Rows in display order. This list is given to ReferAdapter in initView; every later load adds
     * to it and then notifies the adapter.
     */
    private List<ReferArticle> mDataList = new ArrayList<>();
    private ReferAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_inner_refer,container,false);
        mContext = getContext();
        // The first request goes out here, before initView creates mAdapter. Its callback calls
        // mAdapter.notifyDataSetChanged, so the response has to arrive after initView has run.
        initData();
        initView();
        return mView;
    }

    private  void initView(){
        mPtrListView = (PullToRefreshListView) mView.findViewById(R.id.refer_ptrlv_id);
        // BOTH turns on both gestures handled by the OnRefreshListener2 below: pull-down fetches
        // rows placed above the first row, and pull-up fetches rows placed after the last.
        mPtrListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView = mPtrListView.getRefreshableView();
        mAdapter = new ReferAdapter(mContext,mDataList);
        mListView.setAdapter(mAdapter);
        mPtrListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (mDataList == null){
                    mDataList = new ArrayList<>();
                }
                // An empty list has no id to page from, so the plain first request is sent again.
                // The indicator is closed at once here, not when that request answers.
                if (mDataList != null && mDataList.size() == 0){
                    firstLoadData();
                    mPtrListView.onRefreshComplete();
                }else{
                    // Example: if the top row has id 57, the request is do=check, rid=room id,
                    // pn=57, rn=10, and any rows returned are inserted at index 0.
                    ReferArticle refArt = mDataList.get(0);
                    int artId = refArt.getId();
                    String action = "check";
                    String roomId = PreferenceMgr.getRoomId();
                    int rn = 10;
                    Map<String,String> paramMap = new HashMap<String,String>();
                    paramMap.put("do",action);
                    paramMap.put("rid",roomId);
                    paramMap.put("pn",""+artId);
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
                    firstLoadData();
                    mPtrListView.onRefreshComplete();
                }else{
                    // This mirrors the pull-down. With a last row of id 12 the request is do=more,
                    // pn=12, rn=10, and the returned rows are appended after that row.
                    ReferArticle refArt = mDataList.get(mDataList.size() - 1);
                    int artId = refArt.getId();
                    String action = "more";
                    String roomId = PreferenceMgr.getRoomId();
                    int rn = 10;
                    Map<String,String> paramMap = new HashMap<String,String>();
                    paramMap.put("do",action);
                    paramMap.put("rid",roomId);
                    paramMap.put("pn",""+artId);
                    paramMap.put("rn",""+rn);
                    loadDataByPullUp(paramMap);
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The clicked row's ReferArticle is read back from the list view, and its id goes
                // to ArticleDetailActivity under the "art_id" extra.
                ReferArticle article = (ReferArticle) mListView.getItemAtPosition(position);
                Intent it = new Intent(mContext, ArticleDetailActivity.class);
                it.putExtra("art_id",article.getId());
                mContext.startActivity(it);
            }
        });
    }

    private void initData(){
        firstLoadData();
    }

    /**
     * Requests the first batch with only rid and rn=10, and no do or pn. On code 200 the parsed
     * articles are appended. A non-200 code, unparsable JSON or a failed request each show the
     * failure toast. This method never closes the refresh indicator itself.
     */
    private void firstLoadData(){
        //-------------------请求---------------------------
        Map<String,String> paramMap = new HashMap<String,String>();
        String rid = PreferenceMgr.getRoomId();
        String rn = "10";
        paramMap.put("rid",rid);
        paramMap.put("rn",rn);
        NetHelper.requestRefArticle(paramMap, new NetConnectUtil.NetBackListener() {
            @Override
            public void onResponse(String response) {
                Log.d("--nxtvhd--","内参接口返回："+response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200){
                        ArrayList<ReferArticle> artList = ReferArticle.parseJsonToList(jsonObject);
                        if (artList != null && artList.size() > 0){
                            mDataList.addAll(artList);
                            mAdapter.notifyDataSetChanged();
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
     * Inserts the returned articles at the top of mDataList. A code-200 reply with no articles
     * shows the no-more-data toast and returns early, and the finally block still closes the
     * refresh indicator. A non-200 code and a JSON error close it through finally too, and
     * onErrorResponse closes it when the request itself fails.
     */
    private void loadDataByPullDown(Map<String, String> paramMap) {
        NetHelper.requestRefArticle(paramMap, new NetConnectUtil.NetBackListener() {
            @Override
            public void onResponse(String response) {
                Log.d("--nxtvhd--","内参接口返回："+response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200){
                        ArrayList<ReferArticle> artList = ReferArticle.parseJsonToList(jsonObject);
                        if (artList.size() == 0){
                            ShowToast.showTextToast(mContext,"没有更多数据了");
                            return;
                        }
                        if (artList != null && artList.size() > 0){
                            // addAll at index 0 keeps the returned order and pushes the existing
                            // rows down. The previous top row now sits right after the new batch.
                            mDataList.addAll(0,artList);
                            mAdapter.notifyDataSetChanged();
                        }
                    }else{
                        Toast.makeText(mContext,"获取数据失败",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext,"获取数据失败",Toast.LENGTH_SHORT).show();
                }finally {
                    mPtrListView.onRefreshComplete();
                    Log.d("--nxtvhd--","PullToRefershListView关闭刷新");
                }
            }

            @Override
            public void onErrorResponse() {
                Log.d("--nxtvhd--","内参接口返回数据错误");
                Toast.makeText(mContext,"获取数据失败",Toast.LENGTH_SHORT).show();
                mPtrListView.onRefreshComplete();
            }
        });
    }

    /**
     * Handles the reply the same way as loadDataByPullDown, except that the returned articles are
     * appended at the end of mDataList.
     */
    private void loadDataByPullUp(Map<String, String> paramMap) {
        NetHelper.requestRefArticle(paramMap, new NetConnectUtil.NetBackListener() {
            @Override
            public void onResponse(String response) {
                Log.d("--nxtvhd--","内参接口返回："+response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200){
                        ArrayList<ReferArticle> artList = ReferArticle.parseJsonToList(jsonObject);
                        if (artList.size() == 0){
                            ShowToast.showTextToast(mContext,"没有更多数据了");
                            return;
                        }
                        if (artList != null && artList.size() > 0){
                            mDataList.addAll(artList);
                            mAdapter.notifyDataSetChanged();
                        }
                    }else{
                        Toast.makeText(mContext,"获取数据失败",Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext,"获取数据失败",Toast.LENGTH_SHORT).show();
                }finally {
                    mPtrListView.onRefreshComplete();
                    Log.d("--nxtvhd--","PullToRefershListView关闭刷新");
                }
            }

            @Override
            public void onErrorResponse() {
                Log.d("--nxtvhd--","内参接口返回数据错误");
                Toast.makeText(mContext,"获取数据失败",Toast.LENGTH_SHORT).show();
                mPtrListView.onRefreshComplete();
            }
        });
    }
}
