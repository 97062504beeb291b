package com.sysato.app.nxtvhd;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import backend.BackendServer;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketState;
import com.sysato.app.nxtvhd.activity.LoginActivity;
import com.sysato.app.nxtvhd.activity.MainSidePullActivity;
import com.sysato.app.nxtvhd.fragment.ChatFragment;
import com.sysato.app.nxtvhd.utils.PreferenceMgr;
import com.sysato.app.nxtvhd.utils.WSConnectUtils;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the backend server replacement, points the JVM's proxy at it (so the app's fixed address
 * reaches it) and drives the main looper until answers arrive.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static BackendServer server;
    private final List<Peer> peers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        PreferenceMgr.clearUserInfo();
        WSConnectUtils.removeToken();
    }

    /** Closes the other users' sockets, then the app's quietly, so that nothing it reports lands in the next test. */
    @After
    public void stopProxy() throws InterruptedException {
        for (Peer peer : peers) {
            peer.ws.disconnect();
        }
        WebSocket ws = WSConnectUtils.getmWS();
        if (ws != null) {
            ws.clearListeners();
            ws.disconnect();
            waitFor("the socket to close", () -> ws.getState() == WebSocketState.CLOSED);
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Runs the main looper (advancing its clock) until the condition holds, 10 s at most. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps a button of the dialog shown last; the dialog hands the tap on through the main looper. */
    protected static void tapDialog(int which) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills the login form and taps the button. */
    protected static LoginActivity login(String name, String password, String room) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.uname_id)).setText(name);
        ((EditText) activity.findViewById(R.id.pword_id)).setText(password);
        ((EditText) activity.findViewById(R.id.room_id)).setText(room);
        activity.findViewById(R.id.login_btn_id).performClick();
        return activity;
    }

    /** The activity that activity started last, waited for. */
    protected static Intent started(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor("an activity to start", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Logs in and opens the main screen as the login does, waiting until the chat socket has signed in. */
    protected static ActivityController<MainSidePullActivity> openMain(String name, String password, String room) {
        Intent intent = started(login(name, password, room));
        ActivityController<MainSidePullActivity> controller = Robolectric.buildActivity(MainSidePullActivity.class, intent).setup();
        waitFor("the chat's user list", () -> fragment(controller.get(), ChatFragment.class) != null
                && field(fragment(controller.get(), ChatFragment.class), "userInfos") != null);
        return controller;
    }

    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** The rows of a pull-to-refresh list, without its loading header and footer. */
    protected static ListAdapter rows(PullToRefreshListView list) {
        ListAdapter adapter = list.getRefreshableView().getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** Calls the list's refresh listener as a finished pull does: down from the top or up from the end. */
    @SuppressWarnings("unchecked")
    protected static void pull(PullToRefreshListView list, boolean down) {
        PullToRefreshBase.OnRefreshListener2<ListView> listener =
                (PullToRefreshBase.OnRefreshListener2<ListView>) field(list, "mOnRefreshListener2");
        assertNotNull(listener);
        if (down) {
            listener.onPullDownToRefresh(list);
        } else {
            listener.onPullUpToRefresh(list);
        }
    }

    /** POSTs the form straight to the server's /api/ (as another client would) and parses its answer. */
    protected static JSONObject post(String api, String... keysAndValues) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                        .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/api/" + api)
                    .openConnection(Proxy.NO_PROXY);
            conn.setDoOutput(true);
            conn.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
            try (InputStream in = conn.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A private field's value, for state the app keeps no getter for. */
    protected static Object field(Object owner, String name) {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    /** Signs another user of the room in, on a socket of its own; closed after the test. */
    protected Peer peer(String name, String password, String room) throws Exception {
        Peer peer = new Peer(name, password, room);
        peers.add(peer);
        return peer;
    }

    /** Another user of the room, on a socket of its own. */
    protected static class Peer {
        final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();
        final WebSocket ws;

        Peer(String name, String password, String room) throws Exception {
            JSONObject data = post("mobile_login.php", "username", name, "password", password, "rid", room).getJSONObject("data");
            String token = post("gen_token.php", "rid", room, "uid", data.getString("uid")).getString("token");
            ws = new WebSocketFactory().createSocket("ws://" + data.getString("wsurl"));
            ws.addListener(new WebSocketAdapter() {
                @Override
                public void onTextMessage(WebSocket websocket, String text) throws Exception {
                    received.add(new JSONObject(text));
                }
            });
            ws.connect();
            ws.sendText(token);
            next("login");
        }

        void send(String frame) {
            ws.sendText(frame);
        }

        /** The next message of that type, while the app's main looper runs. */
        JSONObject next(String type) {
            JSONObject[] found = new JSONObject[1];
            waitFor("a " + type + " message", () -> {
                for (JSONObject m; found[0] == null && (m = received.poll()) != null; ) {
                    found[0] = type.equals(m.optString("type")) ? m : null;
                }
                return found[0] != null;
            });
            return found[0];
        }
    }
}
