/*
 * Checks the login screen from the launcher intent through form checks, server refusals and a
 * successful login. Every case goes through the login helper and reads the result from toasts, the
 * loading spinner's visibility and the values PreferenceMgr holds.
 */
package com.sysato.app.nxtvhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sysato.app.nxtvhd.activity.LoginActivity;
import com.sysato.app.nxtvhd.activity.MainSidePullActivity;
import com.sysato.app.nxtvhd.utils.CrashHandler;
import com.sysato.app.nxtvhd.utils.PreferenceMgr;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    @Test
    public void launcherStartsTheApplicationAndShowsTheLoginForm() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();

        // Starting the app installs CrashHandler as the process-wide uncaught-exception handler.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertEquals("登录", ((TextView) activity.findViewById(R.id.navbar_text_id)).getText().toString());
        for (int id : new int[]{R.id.uname_id, R.id.pword_id, R.id.room_id, R.id.login_btn_id}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        assertEquals(View.GONE, activity.findViewById(R.id.rl_loading_pb).getVisibility());
    }

    @Test
    public void formIsCheckedBeforeAnythingIsSent() {
        // An empty password is reported before the room is checked; the expected texts come from
        // the app's string resources.
        login("zhangsan", "", "900001");
        assertEquals(app(R.string.login_namepw_notnull), ShadowToast.getTextOfLatestToast());
        login("zhangsan", "123456", "");
        assertEquals(app(R.string.login_roomid_notnull), ShadowToast.getTextOfLatestToast());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the login is refused before any request is made, so the spinner
        // never appears.
        shadowOf(cm).setActiveNetworkInfo(null);
        LoginActivity activity = login("zhangsan", "123456", "900001");
        assertEquals(app(R.string.net_not_connect), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_loading_pb).getVisibility());
    }

    @Test
    public void serverRefusalsShowTheirToasts() {
        LoginActivity activity = login("zhangsan", "wrong", "900001");
        // The spinner is shown as soon as the request goes out and hidden again once the refusal
        // arrives.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_loading_pb).getVisibility());
        waitForToast("用户名或密码错误");
        assertEquals(View.GONE, activity.findViewById(R.id.rl_loading_pb).getVisibility());

        login("zhangsan", "123456", "123");
        waitForToast("房间不存在");
        // A refused login stores no uid.
        assertEquals(null, PreferenceMgr.getUid());
    }

    @Test
    public void goodLoginSavesTheUserAndOpensTheMainScreen() {
        LoginActivity activity = login("zhangsan", "123456", "900001");
        Intent next = started(activity);

        assertEquals(MainSidePullActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("10001", PreferenceMgr.getUid());
        assertEquals("张三", PreferenceMgr.getNickName());
        assertEquals("900001", PreferenceMgr.getRoomId());
        assertEquals("贵金属直播间", PreferenceMgr.getRoomName());
        assertEquals("A2026121600001", PreferenceMgr.getActionId());
        // Both saved URLs point at the local test server.
        assertTrue(PreferenceMgr.getWsUrl().startsWith("ws://127.0.0.1:"));
        assertTrue(PreferenceMgr.getRoomUrl().startsWith("http://127.0.0.1:"));
    }

    private static String app(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
