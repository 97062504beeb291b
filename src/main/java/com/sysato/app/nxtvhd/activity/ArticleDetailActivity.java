/*
 * Shows one article: reads its id from the launching intent, sends it with the stored room id to
 * the article-detail request, and renders the returned HTML in a WebView. The navbar title and
 * back button are set up before the request. On API 19 and up the status bar is made translucent
 * and then tinted red.
 */
package com.sysato.app.nxtvhd.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sysato.app.nxtvhd.R;
import com.sysato.app.nxtvhd.utils.NetConnectUtil;
import com.sysato.app.nxtvhd.utils.NetHelper;
import com.sysato.app.nxtvhd.utils.PreferenceMgr;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleDetailActivity extends AppCompatActivity {
    private Context mContext;
    /**
     * Article id from the intent extra art_id; it is 0 when the extra is absent.
     */
    private int artId;
    private WebView articleWV;
    private SystemBarTintManager tintManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);
        mContext = this;

        // initView must run before initData, because the response handler writes into articleWV,
        // which initView assigns.
        initView();
        initData();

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
        titleTV.setText(R.string.article_detail_title);

        ImageView backIV = (ImageView)findViewById(R.id.navbar_back_id);
        backIV.setVisibility(View.VISIBLE);
        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        this.articleWV = (WebView)findViewById(R.id.article_wv_id);
    }

    private void initData() {
        this.artId = getIntent().getIntExtra("art_id", 0);
        Log.i("--nxtvhd--", "获取到文章id为：" + this.artId);

        loadData(this.artId);
    }

    private void loadData(int artId) {
        Map<String, String> paramMap = new HashMap<>();
        String rid = PreferenceMgr.getRoomId();
        // The id is sent as text, so an absent extra is sent as "0".
        String ck_id = "" + artId;

        paramMap.put("rid", rid);
        paramMap.put("ck_id", ck_id);

        NetHelper.requestArtDetail(paramMap, new NetConnectUtil.NetBackListener() {
            @Override
            public void onResponse(String html) {
                Log.i("--nxtvhd--", html);
                try {
                    JSONObject jsonObject = new JSONObject(html);
                    int code = jsonObject.getInt("code");
                    // Content loads only for code 200 with a data object holding a txt string; any
                    // other code or missing field shows the failure toast.
                    if (code == 200) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        String content = dataObject.getString("txt");

                        // A null base URL renders the HTML as given, with no base for resolving
                        // relative links.
                        articleWV.loadDataWithBaseURL(null, content, "text/html",  "UTF-8", null);
                    } else {
                        Toast.makeText(mContext, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "获取数据失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onErrorResponse() {
                // A network failure is only logged; the page stays empty and no toast is shown.
                Log.d("--nxtvhd--", "文章详细接口返回出错");
            }
        });
    }
}
