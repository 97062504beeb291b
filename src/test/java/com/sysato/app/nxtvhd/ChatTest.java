/*
 * Drives the chat tab end to end in Robolectric: each test logs in through openMain, then uses
 * extra socket peers from peer() and the test server to push room traffic. It checks what the chat
 * list, the user counter, toasts and the next started activity show. The private helpers at the
 * bottom read rows, message content and view text straight from adapters and views, so assertions
 * do not depend on layout or scrolling. The server and WSConnectUtils' static socket are shared
 * state, so every asynchronous result is awaited with waitFor or waitForToast before it is
 * asserted.
 */
package com.sysato.app.nxtvhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.neovisionaries.ws.client.WebSocket;
import com.sysato.app.nxtvhd.activity.LoginActivity;
import com.sysato.app.nxtvhd.activity.MainSidePullActivity;
import com.sysato.app.nxtvhd.entity.Message;
import com.sysato.app.nxtvhd.entity.WsMsgFormat;
import com.sysato.app.nxtvhd.fragment.ChatFragment;
import com.sysato.app.nxtvhd.utils.ReplaceUtils;
import com.sysato.app.nxtvhd.utils.UrlEnCoderUtils;
import com.sysato.app.nxtvhd.utils.WSConnectUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ChatTest extends AppTest {
    @Test
    public void historyShowsTheLastTenAndPullDownLoadsOlder() {
        // Room 900001 is used for the history checks; the socket-traffic tests below use room
        // 900002, where the counter starts at 6.
        MainSidePullActivity main = openMain("zhangsan", "123456", "900001").get();
        PullToRefreshListView list = chatList(main);
        // the last ten, less the two red-packet lines among them
        waitFor("the history", () -> rows(list).getCount() == 8);
        // Index 7 is the newest row. content() returns the stored text with the face markup left
        // as text; turning it into an image happens only in the row view, as the span check in the
        // next test shows.
        assertEquals("好的 #[face/gif/f014.gif]# #26", content(list, 7));

        // a pull that fails does not stop the next one
        System.setProperty("http.proxyPort", "1");
        // Pointing http.proxyPort at port 1 is what makes this pull fail. It is set back to
        // server.port() before the second pull so that request gets through.
        pull(list, true);
        waitForToast("网络连接异常");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        pull(list, true);
        // The older page is added above the existing rows: 8 shown plus 14 older gives 22, with
        // the oldest at index 0 and the row seen at index 7 before now at index 21.
        waitFor("older messages", () -> rows(list).getCount() == 22);
        assertEquals("今天白银怎么看？ #1", content(list, 0));
        assertEquals("好的 #[face/gif/f014.gif]# #26", content(list, 21));

        // The toast is read right after the pull, with no waitFor, so the end-of-history case must
        // already be reported when pull returns.
        pull(list, true);
        assertEquals("没有更多数据获取了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void othersComeSpeakAndGoAndAManagerRemovesAMessage() throws Exception {
        MainSidePullActivity main = openMain("zhangsan", "123456", "900002").get();
        PullToRefreshListView list = chatList(main);
        // The count only settles after the room's user list arrives, so it is polled rather than
        // read once.
        waitFor("6人", () -> "6人".equals(text(main, R.id.tv_main_user_size)));

        // A second account joining raises the welcome banner, shows the bottom greet bar and moves
        // the count from 6 to 7.
        Peer wangwu = peer("wangwu", "123456", "900002");
        waitFor("the welcome banner", () -> "欢迎 王五进入直播间".equals(text(main, R.id.tv_client_inform)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_bottom_greet).getVisibility());
        waitFor("7人", () -> "7人".equals(text(main, R.id.tv_main_user_size)));

        // Captured after the join, so only the messages sent below are counted against it.
        int before = rows(list).getCount();
        // The text is built the way the app sends it: ReplaceUtils turns the face markup into an
        // image tag and WsMsgFormat wraps it with the id peer0001, which the block command later
        // names.
        String hello = WsMsgFormat.setMessag(ReplaceUtils.replaceSendImgMsg("你好#[face/gif/f014.gif]#"), "peer0001");
        wangwu.send(hello);
        // The same message with the same id is sent twice on purpose; only one row may come of it.
        wangwu.send(hello);
        wangwu.send(WsMsgFormat.setMessag("<img src=\"/room/face/pic/redbag_open.png\">", "peer0002"));
        wangwu.send(WsMsgFormat.setMessag("再见", "peer0003"));
        // The peer's frames arrive in order on one socket, so once the last send is shown the
        // three before it have been handled too.
        waitFor("the last message", () -> content(list, rows(list).getCount() - 1).equals("再见"));
        // Four sends give two rows: the repeated peer0001 message is dropped and the red-packet
        // image line is dropped.
        assertEquals(before + 2, rows(list).getCount());
        // The incoming image tag is turned back into the face markup the list stores.
        assertEquals("你好#[face/gif/f014.gif]#", content(list, before));
        TextView shown = row(list, before).findViewById(R.id.tv_msg_content);
        // The row view renders that one face as exactly one ImageSpan.
        assertEquals(1, ((Spanned) shown.getText()).getSpans(0, shown.length(), ImageSpan.class).length);

        Peer admin = peer("admin", "admin888", "900002");
        waitFor("8人", () -> "8人".equals(text(main, R.id.tv_main_user_size)));
        // A broadcast, non-personal line whose Msg carries msgBlock and the id peer0001 removes
        // that message from the list. The row for 再见 then moves up into its place at index before.
        admin.send(raw("Msgsay", "ALL", "false", "x_+_msgBlock_+_peer0001"));
        waitFor("the blocked message to go", () -> rows(list).getCount() == before + 1);
        assertEquals("再见", content(list, before));

        // Closing the peer's socket takes the count back from 8 to 7.
        wangwu.ws.disconnect();
        waitFor("7人", () -> "7人".equals(text(main, R.id.tv_main_user_size)));
    }

    @Test
    public void managerMutesThenKicksPrivately() throws Exception {
        MainSidePullActivity main = openMain("zhangsan", "123456", "900002").get();
        Peer lisi = peer("lisi", "123456", "900002");
        // not a manager: his control lines are dropped
        lisi.send(raw("Msgsay", "10001", "true", "x_+_kick_+_"));
        Peer admin = peer("admin", "admin888", "900002");
        // A personal line addressed to uid 10001, which is this session's user, mutes them: a
        // toast, a disabled input box, and the activity stays open.
        admin.send(raw("Msgsay", "10001", "true", "x_+_send_Msgblock_+_"));
        waitForToast("你被管理员禁言了！");
        assertFalse(main.findViewById(R.id.et_input_chat).isEnabled());
        // Still open here also shows that the kick line from lisi, who is not a manager, was
        // ignored.
        assertFalse(main.isFinishing());

        // The same kick line from the manager ends the session: the login screen is started, a
        // toast explains why, and the activity finishes.
        admin.send(raw("Msgsay", "10001", "true", "x_+_kick_+_"));
        Intent next = started(main);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("你被管理员请出了房间！", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
    }

    @Test
    public void signingInElsewhereLogsOut() throws Exception {
        MainSidePullActivity main = openMain("zhangsan", "123456", "900002").get();
        // The same account signing in again on another socket forces the first session back to the
        // login screen.
        peer("zhangsan", "123456", "900002");
        Intent next = started(main);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void pingIsAnsweredWithPong() {
        openMain("zhangsan", "123456", "900002");
        // The pong count is read after the connection is up, so a higher count can only come from
        // the reply to this ping.
        int pongs = server.pongs();
        server.pingAll();
        waitFor("a pong", () -> server.pongs() > pongs);
    }

    @Test
    public void sentTextShowsAtOnceIsStoredAndReachesOthers() throws Exception {
        MainSidePullActivity main = openMain("zhangsan", "123456", "900002").get();
        PullToRefreshListView list = chatList(main);
        Peer lisi = peer("lisi", "123456", "900002");
        int before = rows(list).getCount();

        EditText input = main.findViewById(R.id.et_input_chat);
        input.setText("买入#[face/gif/f001.gif]#");
        main.findViewById(R.id.bt_send_msg).performClick();
        // The row appears as soon as the button is clicked, before any server reply, and the input
        // box is emptied.
        assertEquals(before + 1, rows(list).getCount());
        assertEquals("买入#[face/gif/f001.gif]#", content(list, before));
        assertEquals("", input.getText().toString());

        // The other member gets a Msgsay frame with the sender's nickname. The Txt field is
        // URL-encoded, so ToChina decodes it before the face image tag and the "_ _" separator are
        // checked.
        JSONObject got = lisi.next("Msgsay");
        assertEquals("张三", got.getString("from_client_name"));
        String txt = UrlEnCoderUtils.ToChina(got.getJSONObject("UMsg").getString("Txt"));
        assertTrue(txt, txt.contains("_ _买入<img src=\"/room/face/pic/88_thumb.gif\""));
        // The room history kept by the server stores the converted HTML, not the face markup.
        JSONArray history = post("message.php", "rid", "900002", "rn", "10").getJSONArray("data");
        assertTrue(history.getJSONObject(history.length() - 1).getString("msg").startsWith("买入<img src=\"/room/face/pic/88_thumb.gif\""));
        // the room's echo of one's own message is not shown twice
        Thread.sleep(300);
        // The sleep gives the room's echo time to arrive, and idling the main looper lets it be
        // handled; an unchanged count then shows the echo was skipped.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, rows(list).getCount());

        // two sends before the first is answered: each reaches the room with its own text
        input.setText("一");
        main.findViewById(R.id.bt_send_msg).performClick();
        input.setText("二");
        main.findViewById(R.id.bt_send_msg).performClick();
        // A set is used because the order in which the two frames reach the peer is not fixed.
        Set<String> texts = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            String t = UrlEnCoderUtils.ToChina(lisi.next("Msgsay").getJSONObject("UMsg").getString("Txt"));
            // Everything up to and including the first "_ _" is cut off; the expected leftovers
            // "一_ _" and "二_ _" show that a second separator follows the text.
            texts.add(t.substring(t.indexOf("_ _") + 3));
        }
        assertEquals(new HashSet<>(Arrays.asList("一_ _", "二_ _")), texts);
    }

    @Test
    public void lostConnectionAsksToRetryAndSendingReconnects() throws Exception {
        MainSidePullActivity main = openMain("zhangsan", "123456", "900002").get();
        // The current static socket is kept so that a reconnect can be recognised as a different
        // instance.
        WebSocket first = WSConnectUtils.getmWS();
        first.disconnect();
        waitFor("the retry dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("网络异常，是否重试？", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

        ((EditText) main.findViewById(R.id.et_input_chat)).setText("还在吗");
        // Sending while disconnected only shows a toast, but it also starts a reconnect and leaves
        // the typed text in the box. The click at the end resends that same text.
        main.findViewById(R.id.bt_send_msg).performClick();
        assertEquals("聊天室未连接", ShadowToast.getTextOfLatestToast());
        waitFor("a new socket", () -> WSConnectUtils.getmWS() != first && WSConnectUtils.getmWS().isOpen());

        // The peer joins only after the reconnect, so the frame it reads can only be the resent
        // text.
        Peer lisi = peer("lisi", "123456", "900002");
        main.findViewById(R.id.bt_send_msg).performClick();
        assertTrue(UrlEnCoderUtils.ToChina(lisi.next("Msgsay").getJSONObject("UMsg").getString("Txt")).contains("还在吗"));
    }

    @Test
    public void facePanelInsertsAndDeletesWholeFaces() {
        MainSidePullActivity main = openMain("zhangsan", "123456", "900001").get();
        View panel = main.findViewById(R.id.chat_face_container);
        EditText input = main.findViewById(R.id.et_input_chat);

        // The emoji button toggles the panel: open, closed, then open again.
        main.findViewById(R.id.chat_emo_normal).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        main.findViewById(R.id.chat_emo_normal).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        main.findViewById(R.id.chat_emo_normal).performClick();
        ViewPager pager = main.findViewById(R.id.face_viewpager);
        // The pager builds its pages lazily, so the first grid is awaited before use.
        waitFor("the face page", () -> pager.getChildCount() > 0);
        GridView faces = (GridView) pager.getChildAt(0);
        // 162 faces (f163 to f169 are left out) and the delete key last
        assertEquals(163, faces.getAdapter().getCount());

        // Tapping a face inserts its markup as text, shown as one ImageSpan.
        tap(faces, 0);
        assertEquals("#[face/gif/f001.gif]#", input.getText().toString());
        assertEquals(1, input.getText().getSpans(0, input.length(), ImageSpan.class).length);
        input.append("ab");
        // Position 162 is the delete key. Each press removes one plain character, but a face goes
        // as a whole: "#[...]#ab" becomes "#[...]#a", then "#[...]#", then "".
        tap(faces, 162);
        assertEquals("#[face/gif/f001.gif]#a", input.getText().toString());
        tap(faces, 162);
        tap(faces, 162);
        assertEquals("", input.getText().toString());
    }

    /**
     * Builds a fresh cell from the adapter and clicks it, so the grid never needs to be measured
     * or laid out.
     */
    private static void tap(GridView grid, int position) {
        View cell = grid.getAdapter().getView(position, null, grid);
        grid.performItemClick(cell, position, position);
    }

    private static PullToRefreshListView chatList(MainSidePullActivity main) {
        // The list is looked up inside ChatFragment's view, and assertNotNull makes a missing view
        // fail right here rather than in a later cast.
        PullToRefreshListView list = fragment(main, ChatFragment.class).getView().findViewById(R.id.chat_pulldown_listview);
        assertNotNull(list);
        return list;
    }

    private static String content(PullToRefreshListView list, int position) {
        // Every item in the chat adapter is a Message, which is why this cast holds.
        return ((Message) rows(list).getItem(position)).getContent();
    }

    private static View row(PullToRefreshListView list, int position) {
        ListAdapter adapter = rows(list);
        // A null convertView makes the adapter inflate a new row, parented to the inner ListView
        // the way the list itself would lay it out.
        return adapter.getView(position, null, list.getRefreshableView());
    }

    private static String text(MainSidePullActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Builds a control frame by hand, with every field a string, as the room would forward it; the
     * tests use it to send mute, kick and block commands.
     */
    private static String raw(String type, String toUser, String personal, String msg) throws Exception {
        return new JSONObject().put("type", type).put("ToUser", toUser).put("Personal", personal).put("Msg", msg).toString();
    }
}
