/*
 * Covers the calls tab, the articles tab and the article detail screen. Each list test opens its
 * tab, waits for the fragment's first page, then pages with pull(list, true) for newer items and
 * pull(list, false) for older ones, watching row counts and toasts. The calls test adds a newer
 * item to server.data() under that object's lock and removes it in a finally block, so later tests
 * see the original data.
 */
package com.sysato.app.nxtvhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sysato.app.nxtvhd.activity.ArticleDetailActivity;
import com.sysato.app.nxtvhd.activity.LoginActivity;
import com.sysato.app.nxtvhd.activity.MainSidePullActivity;
import com.sysato.app.nxtvhd.entity.ReferArticle;
import com.sysato.app.nxtvhd.entity.Suggest;
import com.sysato.app.nxtvhd.fragment.InnerReferFragment;
import com.sysato.app.nxtvhd.fragment.SuggestPlusFragment;
import com.sysato.app.nxtvhd.utils.PreferenceMgr;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ListsTest extends AppTest {

    @Test
    public void callsTabPagesBothWaysAndReportsEmptyAndBadAnswers() {
        MainSidePullActivity main = openMain("zhangsan", "123456", "900001").get();
        main.findViewById(R.id.hd_love_speak_id).performClick();
        waitFor("the calls tab", () -> fragment(main, SuggestPlusFragment.class) != null);
        View tab = fragment(main, SuggestPlusFragment.class).getView();
        PullToRefreshListView list = tab.findViewById(R.id.suggest_ptrlv_id);
        // The first page holds ten calls, with the newest, id 14, on top.
        waitFor("the first ten calls", () -> rows(list).getCount() == 10);
        assertEquals(14, ((Suggest) rows(list).getItem(0)).getSuggId());
        View first = rows(list).getView(0, null, list.getRefreshableView());
        assertEquals("做空", ((TextView) first.findViewById(R.id.fx_id)).getText().toString());
        assertEquals("现货原油", ((TextView) first.findViewById(R.id.sp_name_id)).getText().toString());

        // Pulling for newer calls when there are none only shows a toast.
        pull(list, true);
        waitForToast("没有更多数据了");
        JsonArray calls = server.data().getAsJsonArray("calls");
        // A copy of an existing call is given id 15 so it sorts above everything already shown.
        JsonObject newer = calls.get(0).getAsJsonObject().deepCopy();
        newer.addProperty("id", 15);
        // Each change to the shared data is made while holding server.data(), so it cannot
        // interleave with other code that locks the same object.
        synchronized (server.data()) {
            calls.add(newer);
        }
        try {
            pull(list, true);
            waitFor("the newer call on top", () -> rows(list).getCount() == 11);
            assertEquals(15, ((Suggest) rows(list).getItem(0)).getSuggId());
        } finally {
            synchronized (server.data()) {
                calls.remove(newer);
            }
        }
        // Paging older after the insert: ten calls plus id 15 make 11, and four older calls make
        // 15, with id 1 last.
        pull(list, false);
        waitFor("the older calls below", () -> rows(list).getCount() == 15);
        assertEquals(1, ((Suggest) rows(list).getItem(14)).getSuggId());
        // Cleared so the wait below sees a new toast rather than the one from the earlier pull.
        ShadowToast.reset();
        pull(list, false);
        waitForToast("没有更多数据了");

        // Saving the user with room 999999 makes the next request fail; the 15 rows already loaded
        // stay in place.
        PreferenceMgr.saveUserInfoToPre("10001", "zhangsan", "张三", "null", "999999", "", "", "", "0");
        pull(list, false);
        waitForToast("获取数据失败");
        assertEquals(15, rows(list).getCount());

        // The empty view sends the user to the login screen when tapped.
        tab.findViewById(R.id.empty_view_id).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void articlesTabPagesAndATapOpensTheArticle() {
        MainSidePullActivity main = openMain("zhangsan", "123456", "900001").get();
        main.findViewById(R.id.hd_refer_id).performClick();
        waitFor("the articles tab", () -> fragment(main, InnerReferFragment.class) != null);
        PullToRefreshListView list = fragment(main, InnerReferFragment.class).getView().findViewById(R.id.refer_ptrlv_id);
        waitFor("the first ten articles", () -> rows(list).getCount() == 10);
        View first = rows(list).getView(0, null, list.getRefreshableView());
        // The newest article is issue 13, and its star rating of 4 comes from the list data.
        assertEquals("第13期 早盘策略参考", ((TextView) first.findViewById(R.id.article_title_id)).getText().toString());
        assertEquals(4f, ((RatingBar) first.findViewById(R.id.art_rate_id)).getRating(), 0f);

        pull(list, false);
        // Paging older adds the last three articles, 13 in all, ending with id 1.
        waitFor("the older articles", () -> rows(list).getCount() == 13);
        assertEquals(1, ((ReferArticle) rows(list).getItem(12)).getId());

        ListView lv = list.getRefreshableView();
        // The header count is added so the click lands on the third article. Ids run 13, 12, 11,
        // so the extra carries 11.
        int position = lv.getHeaderViewsCount() + 2;
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(11, next.getIntExtra("art_id", 0));
    }

    @Test
    public void articleScreenShowsTheHtmlOrAFailureAndGoesBack() {
        // The detail screen only needs a stored user, so the preferences are written directly
        // instead of logging in.
        PreferenceMgr.saveUserInfoToPre("10001", "zhangsan", "张三", "null", "900001", "", "", "", "0");
        ArticleDetailActivity detail = Robolectric.buildActivity(ArticleDetailActivity.class,
                new Intent().putExtra("art_id", 3)).setup().get();
        assertEquals("文章详情", ((TextView) detail.findViewById(R.id.navbar_text_id)).getText().toString());
        WebView web = detail.findViewById(R.id.article_wv_id);
        // The article HTML is loaded with loadDataWithBaseURL once the request returns, so that
        // call is awaited.
        waitFor("the article", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("第3期 早盘策略参考"));

        View back = detail.findViewById(R.id.navbar_back_id);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertTrue(detail.isFinishing());

        // An id the server does not know brings up the failure toast.
        Robolectric.buildActivity(ArticleDetailActivity.class, new Intent().putExtra("art_id", 999)).setup();
        waitForToast("获取数据失败");
    }
}
