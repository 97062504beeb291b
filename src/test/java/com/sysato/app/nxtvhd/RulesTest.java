/*
 * Checks the app's text and code helpers without a server or activity, since unlike the other
 * tests it runs under the Robolectric runner directly rather than extending AppTest. Emoticon
 * codes must survive being turned into an img tag and read back. Incoming HTML must come back as
 * plain text, and a socket frame must decode to its id and body. VIP grade codes must map to their
 * names, and a call's direction must be cut from its type.
 */
package com.sysato.app.nxtvhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sysato.app.nxtvhd.entity.Suggest;
import com.sysato.app.nxtvhd.entity.UserInfo;
import com.sysato.app.nxtvhd.entity.WsMsgFormat;
import com.sysato.app.nxtvhd.utils.ImgToPng;
import com.sysato.app.nxtvhd.utils.ReplaceUtils;
import com.sysato.app.nxtvhd.utils.UrlEnCoderUtils;
import com.sysato.app.nxtvhd.utils.VipGrandUtils;
import com.sysato.app.nxtvhd.utils.WSConnectUtils;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules under the chat and list jobs: emoticon codes, message text, VIP names, call direction. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void everyFaceCodeSurvivesTheTripToAnImgTagAndBack() {
        // The loop covers f001 through f162; String.format pads i to three digits, so i = 7 gives
        // "#[face/gif/f007.gif]#".
        for (int i = 1; i <= 162; i++) {
            String code = String.format("#[face/gif/f%03d.gif]#", i);
            String sent = ReplaceUtils.replaceSendImgMsg("a" + code + "b");
            // The plain "a" and "b" around the code check that surrounding text passes through
            // unchanged, and using the code as the assertion message names the failing face.
            assertEquals(code, "a" + code + "b", ReplaceUtils.replaceWsString(sent));
        }
        assertEquals("[收到红包，请登陆网页查看]", ImgToPng.getPng("<img src=\"/room/face/pic/redbag_open.png\">", "x"));
        assertEquals("【表情】", ImgToPng.getPng("<img src=\"/other/pic.png\">", "x"));
    }

    @Test
    public void receivedHtmlIsReducedToText() {
        // The expected spacing, two spaces after 多单 and three before a, is pinned exactly. The
        // entities &lt;, &amp; and &gt; must come back decoded.
        assertEquals("多单  拿好   a<b & c>d", ReplaceUtils.replaceWsString(
                "<p style=\"x\">多单</p><span>拿好</span><br><font color=red>a&lt;b &amp; c&gt;d</font>"));
        // several images in one message each keep their own face
        assertEquals("#[face/gif/f001.gif]# #[face/gif/f014.gif]#", ReplaceUtils.replaceWsString(
                "<img rel=\"1\" src=\"/room/face/pic/88_thumb.gif\"> <img rel=\"2\" src=\"/room/face/pic/good_thumb.gif\">"));
        // Swapping rel for width gives the same faces, so the face number follows the src file
        // name (88_thumb to f001, good_thumb to f014), not the rel value.
        assertEquals("#[face/gif/f001.gif]# #[face/gif/f014.gif]#", ReplaceUtils.replaceWsString(
                "<img width=\"24\" src=\"/room/face/pic/88_thumb.gif\"> <img width=\"24\" src=\"/room/face/pic/good_thumb.gif\">"));
    }

    @Test
    public void socketMessageTextDecodesToItsIdAndBody() throws Exception {
        // The body holds +, spaces, %, Chinese text and HTML, which URL encoding alters, so the
        // round trip proves decoding restores them.
        String body = "1+1 = 2% 涨了 <img src=\"/room/face/pic/88_thumb.gif\">";
        String frame = WsMsgFormat.setMessag(body, "ab12cd34");
        JSONObject json = new JSONObject(frame);
        assertEquals("Msgsay", json.getString("type"));
        // Msg holds the id and body joined by "_ _"; exactly two parts come back only because the
        // body has no "_ _" of its own.
        String[] split = UrlEnCoderUtils.ToChina(json.getString("Msg")).split("_ _");
        assertEquals(Arrays.asList("ab12cd34", body), Arrays.asList(split));
        assertTrue(WSConnectUtils.getStringRandom(8).matches("[a-z0-9]{8}"));
    }

    @Test
    public void vipGradesNameTheirHolders() {
        assertEquals("管理", VipGrandUtils.getVip("2"));
        assertEquals("【钻石会员】", VipGrandUtils.getVipString("13"));
        assertEquals("【财主会员】", VipGrandUtils.getVipString("22"));
        // Any grade without a name falls back to 游客; "17" is also what vipThan answers for a user
        // not in the list.
        for (String guest : new String[]{"17", "21", "0", "99"}) {
            assertEquals("游客", VipGrandUtils.getVip(guest));
        }
        List<UserInfo> users = Arrays.asList(new UserInfo("张三", "10001", "900001", "1", null),
                new UserInfo("管理员小美", "10009", "900001", "2", null));
        // The entry built with "10009" carries grade "2", so the match gives "2"; "55555" matches
        // no entry and gets "17".
        assertEquals("2", VipGrandUtils.vipThan(users, "10009", "管理员小美"));
        assertEquals("17", VipGrandUtils.vipThan(users, "55555", "游客55555"));
    }

    @Test
    public void callDirectionIsTheTypesLastTwoCharacters() throws Exception {
        Suggest call = Suggest.parseJsonToSuggest(new JSONObject(
                "{\"id\":7,\"sp\":\"现货白银\",\"lx\":\"建仓做多\",\"zyj\":\"1\",\"zsj\":\"2\",\"ttime\":\"t\",\"kcj\":\"3\"}"));
        // lx is "建仓做多", and its last two characters give "做多".
        assertEquals("做多", call.getDirection());
        // A one-character type has no last two characters, so the direction becomes "--".
        call.setType("多");
        assertEquals("--", call.getDirection());
    }
}
