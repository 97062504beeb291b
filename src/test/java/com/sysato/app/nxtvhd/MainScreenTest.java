/*
 * Exercises the main screen after login: room title and video, tab switching with its indicator
 * lines, merged user counts, the side menu and back key, logout and orientation changes. Most
 * tests log in through openMain. Others write the stored user into PreferenceMgr and build
 * MainSidePullActivity directly, and one clears WSConnectUtils' static socket by reflection to
 * start as a fresh process would.
 */
package com.sysato.app.nxtvhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sysato.app.nxtvhd.activity.LoginActivity;
import com.sysato.app.nxtvhd.activity.MainSidePullActivity;
import com.sysato.app.nxtvhd.entity.UserInfo;
import com.sysato.app.nxtvhd.fragment.ChatFragment;
import com.sysato.app.nxtvhd.fragment.InnerReferFragment;
import com.sysato.app.nxtvhd.fragment.SuggestPlusFragment;
import com.sysato.app.nxtvhd.fragment.UserSeatFragment;
import com.sysato.app.nxtvhd.utils.PreferenceMgr;
import com.sysato.app.nxtvhd.utils.WSConnectUtils;
import com.sysato.app.nxtvhd.widget.DragLayout;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTest {

    @Test
    public void mainScreenShowsRoomVideoAndChatThenSwitchesTabs() {
        MainSidePullActivity main = openMain("zhangsan", "123456", "900001").get();

        assertEquals("贵金属直播间", text(main, R.id.tv_main_room_title));
        assertEquals(View.VISIBLE, main.findViewById(R.id.video_cont_id).getVisibility());
        assertEquals("直播 A2026121600001", text(main, R.id.live_playskin_videobody));
        assertTrue(fragment(main, ChatFragment.class).isVisible());
        // The selected tab's underline is VISIBLE; switching tabs makes the previous one
        // INVISIBLE.
        assertEquals(View.VISIBLE, main.findViewById(R.id.chat_line_id).getVisibility());

        main.findViewById(R.id.hd_love_speak_id).performClick();
        waitFor("the calls tab", () -> fragment(main, SuggestPlusFragment.class) != null);
        assertTrue(fragment(main, SuggestPlusFragment.class).isVisible());
        assertFalse(fragment(main, ChatFragment.class).isVisible());
        assertEquals(View.VISIBLE, main.findViewById(R.id.love_speak_line_id).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.chat_line_id).getVisibility());

        main.findViewById(R.id.hd_refer_id).performClick();
        waitFor("the articles tab", () -> fragment(main, InnerReferFragment.class) != null);
        assertFalse(fragment(main, SuggestPlusFragment.class).isVisible());
        assertEquals(View.VISIBLE, main.findViewById(R.id.refer_line_id).getVisibility());

        main.findViewById(R.id.hd_chat_id).performClick();
        waitFor("the chat tab again", () -> fragment(main, ChatFragment.class).isVisible());
        assertFalse(fragment(main, InnerReferFragment.class).isVisible());
    }

    @Test
    public void roomWithoutActivityIdHidesTheVideo() {
        // Room 900002 has no activity id, so the video area is GONE.
        MainSidePullActivity main = openMain("lisi", "123456", "900002").get();
        assertEquals(View.GONE, main.findViewById(R.id.video_cont_id).getVisibility());
        assertEquals("原油夜盘室", text(main, R.id.tv_main_room_title));
    }

    @Test
    public void tokenRefusedSendsBackToLogin() {
        // User 424242 is unknown to the server, so the chat token is refused. The activity goes
        // back to login without ever adding ChatFragment.
        PreferenceMgr.saveUserInfoToPre("424242", "nobody", "无名", "null", "900001", "贵金属直播间",
                "ws://127.0.0.1:1/ws", "http://127.0.0.1:1/room", "0");
        MainSidePullActivity main = Robolectric.buildActivity(MainSidePullActivity.class).setup().get();
        Intent next = started(main);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        waitForToast("聊天室连接失败，请重新登陆");
        assertTrue(main.isFinishing());
        assertNull(fragment(main, ChatFragment.class));
    }

    @Test
    public void robotsAndLiveUsersMergeIntoTheCountAndTheUsersTab() {
        MainSidePullActivity main = openMain("zhangsan", "123456", "900001").get();
        // five robots of the room and the user himself
        waitFor("6人", () -> "6人".equals(text(main, R.id.tv_main_user_size)));

        main.findViewById(R.id.hd_user_name_id).performClick();
        waitFor("the users tab", () -> fragment(main, UserSeatFragment.class) != null
                && fragment(main, UserSeatFragment.class).getView() != null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.user_name_line_id).getVisibility());
        ListAdapter users = rows((PullToRefreshListView) fragment(main, UserSeatFragment.class).getView().findViewById(R.id.lv_user_seat));
        // Six rows: the user first, then the room's robots.
        assertEquals(6, users.getCount());
        assertEquals("张三", ((UserInfo) users.getItem(0)).getUserName());
        assertEquals("投资者8821", ((UserInfo) users.getItem(1)).getUserName());
    }

    @Test
    public void usersTabMadeBeforeTheListArrivesShowsItWhenItComes() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserSeatFragment seats = new UserSeatFragment();
        // The fragment is attached before any user list exists, so setUserInfo has to fill a view
        // that is already showing.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, seats).commitNow();
        UserInfo user = new UserInfo();
        user.setUserName("张三");
        user.setVipGrand("11");
        seats.setUserInfo(Collections.singletonList(user), 1);
        // The list update is posted to the main thread, so the looper is idled before counting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rows((PullToRefreshListView) host.findViewById(R.id.lv_user_seat)).getCount());
    }

    @Test
    public void sideMenuShowsTheUserAndBackClosesItFirst() throws Exception {
        MainSidePullActivity main = openMain("lisi", "123456", "900001").get();
        DragLayout drag = main.findViewById(R.id.main_draglayout_side_id);
        // another live user signs in after him: the menu still shows his own VIP level
        peer("wangwu", "123456", "900001");
        // Reads the activity's private infos list by reflection; waiting until it holds two
        // ensures the second user's arrival was handled before the menu is checked.
        waitFor("two live users", () -> ((List<?>) field(main, "infos")).size() == 2);

        main.findViewById(R.id.navbar_logo_id).performClick();
        assertEquals(DragLayout.Status.Open, drag.getStatus());
        assertEquals("李四", text(main, R.id.tv_menu_user_name));
        // The VIP image stays the signed-in user's level 11 even after another user arrives.
        assertEquals(R.mipmap.vip_img_11, shadowOf(((android.widget.ImageView) main.findViewById(R.id.iv_menu_user_vip)).getDrawable()).getCreatedFromResId());

        // The first back press only closes the open menu and reports the key as handled.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(DragLayout.Status.Close, drag.getStatus());
        assertFalse(main.isFinishing());

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A second back press only shows the press-again toast; the activity keeps running.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void logoutAsksThenLogsOutAndOpensLogin() {
        MainSidePullActivity main = openMain("zhangsan", "123456", "900001").get();
        main.findViewById(R.id.navbar_logo_id).performClick();
        main.findViewById(R.id.bt_unLogin).performClick();
        assertEquals("是否退出当前账号，返回登陆界面！", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        tapDialog(AlertDialog.BUTTON_POSITIVE);

        // Confirming logout clears the stored uid.
        assertNull(PreferenceMgr.getUid());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        // the server has ended the session: its token is no longer handed out
        waitFor("the logout request", () -> post("gen_token.php", "rid", "900001", "uid", "10001").optInt("code") != 200);
    }

    @Test
    public void logoutWhenTheTokenRequestFailedBeforeAnySocketStillOpensLogin() throws Exception {
        Field socket = WSConnectUtils.class.getDeclaredField("mWS");
        socket.setAccessible(true);
        // A null static socket is the state before any connection, so logout has to cope with
        // there being no socket at all.
        socket.set(null, null); // as in a freshly started app
        PreferenceMgr.saveUserInfoToPre("10001", "zhangsan", "张三", "null", "900001", "贵金属直播间",
                "ws://127.0.0.1:1/ws", "http://127.0.0.1:1/room", "0");
        System.setProperty("http.proxyPort", "1"); // the server cannot be reached
        MainSidePullActivity main = Robolectric.buildActivity(MainSidePullActivity.class).setup().get();
        waitForToast("请求数据失败，请重新登陆");

        main.findViewById(R.id.navbar_logo_id).performClick();
        main.findViewById(R.id.bt_unLogin).performClick();
        tapDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void landscapeHidesTheNavbarAndTellsThePlayer() {
        // The controller is kept because configurationChange has to go through it.
        ActivityController<MainSidePullActivity> controller = openMain("zhangsan", "123456", "900001");
        MainSidePullActivity main = controller.get();
        // The menu is opened first so the test can show that landscape closes it.
        main.findViewById(R.id.navbar_logo_id).performClick();

        Configuration land = new Configuration(main.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Landscape hides the navbar, closes the side menu and passes full screen to the player.
        controller.configurationChange(land);
        assertEquals(View.GONE, main.findViewById(R.id.navbar_side_id).getVisibility());
        assertEquals(DragLayout.Status.Close, ((DragLayout) main.findViewById(R.id.main_draglayout_side_id)).getStatus());
        assertEquals("直播 A2026121600001 全屏", text(main, R.id.live_playskin_videobody));

        Configuration port = new Configuration(land);
        port.orientation = Configuration.ORIENTATION_PORTRAIT;
        // Back in portrait, the navbar returns and the player drops the full-screen marker.
        controller.configurationChange(port);
        assertEquals(View.VISIBLE, main.findViewById(R.id.navbar_side_id).getVisibility());
        assertEquals("直播 A2026121600001", text(main, R.id.live_playskin_videobody));
    }

    private static String text(MainSidePullActivity main, int id) {
        // Fails with ClassCastException if the id is not a TextView.
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
