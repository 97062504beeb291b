/*
 * Drives the side menu's update entry against AppTest's server by rewriting vercode in the
 * server's "update" object. The test expects vercode 1 to count as current, while 2 and 3 are
 * newer versions. Removing the object makes the check fail with a 404. setVersion saves the object
 * before changing it, and restoreUpdate puts it back under "update" after each test. Every touch
 * of server.data() is synchronized on that object.
 */
package com.sysato.app.nxtvhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.google.gson.JsonObject;
import com.sysato.app.nxtvhd.activity.MainSidePullActivity;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** "检查更新" in the side menu, through MainApplication's update settings and the server's check_update.php. */
public class UpdateTest extends AppTest {
    /**
     * Set by setVersion to the server's update object, so that restoreUpdate can re-add it.
     */
    private JsonObject update;

    @After
    public void restoreUpdate() {
        synchronized (server.data()) {
            // This re-adds the entry after checkAnswersNoUpdateOrAFetchError has removed it.
            server.data().add("update", update);
        }
    }

    @Test
    public void checkAnswersNoUpdateOrAFetchError() {
        MainSidePullActivity main = openMain("zhangsan", "123456", "900002").get();
        setVersion(1);
        main.findViewById(R.id.tv_update_app).performClick();
        waitForToast("当前版本为最新版本");

        synchronized (server.data()) {
            server.data().remove("update");
        }
        main.findViewById(R.id.tv_update_app).performClick();
        // waitFor polls until the latest toast begins with the 404 error text; the rest of the
        // message is not pinned.
        waitFor("the check error", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("更新失败：code:404"));
    }

    @Test
    public void newerVersionIsAskedForThenDownloadedOrIgnored() {
        MainSidePullActivity main = openMain("zhangsan", "123456", "900002").get();
        setVersion(2);
        // The reset makes getLatestDialog show only dialogs opened from here on.
        ShadowDialog.reset();
        main.findViewById(R.id.tv_update_app).performClick();
        waitForToast("检查到有更新");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 1.1", shadowOf(dialog).getTitle().toString());
        tapDialog(AlertDialog.BUTTON_POSITIVE);
        waitForToast("下载完成");
        // The start toast is checked after waiting for completion, because the complete toast is
        // the last one shown.
        assertTrue(ShadowToast.showedToast("下载开始"));
        // The file name comes from the version name, which is 1.1 here.
        File file = new File(main.getCacheDir(), "update_1.1.apk");
        assertTrue(file.length() > 0);

        setVersion(3);
        main.findViewById(R.id.tv_update_app).performClick();
        // The first dialog is kept so the wait ends only when a different dialog for vercode 3
        // appears.
        waitFor("the second dialog", () -> ShadowDialog.getLatestDialog() != dialog);
        tapDialog(AlertDialog.BUTTON_NEUTRAL);
        assertEquals("用户忽略此版本更新", ShadowToast.getTextOfLatestToast());

        // vercode 3 is still set, so this check must be answered from the remembered ignore, with
        // a toast and no new dialog.
        ShadowToast.reset();
        ShadowDialog.reset();
        main.findViewById(R.id.tv_update_app).performClick();
        waitForToast("用户忽略此版本更新");
        assertNull(ShadowDialog.getLatestDialog());
    }

    private void setVersion(int vercode) {
        synchronized (server.data()) {
            update = server.data().getAsJsonObject("update");
            server.data().getAsJsonObject("update").addProperty("vercode", vercode);
        }
    }
}
