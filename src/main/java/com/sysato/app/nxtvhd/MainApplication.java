/*
 * Sets up process-wide helpers when the app process starts: the request and preference helpers
 * first, then the video player and proxy, then the update checker. The player setup runs only in
 * the main process. That process is found by matching the current pid against the list of running
 * processes, so any other process of the app skips it. The update checker gets a parser that turns
 * the server's JSON into an update model, and callbacks that report each check and download stage
 * as a toast.
 */
package com.sysato.app.nxtvhd;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.lecloud.config.LeCloudPlayerConfig;
import com.letv.proxy.LeCloudProxy;
import com.sysato.app.nxtvhd.utils.CrashHandler;
import com.sysato.app.nxtvhd.utils.PreferenceMgr;
import com.sysato.app.nxtvhd.utils.ShowToast;
import com.sysato.app.nxtvhd.utils.VolleyUtil;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.lzh.framework.updatepluginlib.UpdateConfig;
import org.lzh.framework.updatepluginlib.callback.UpdateCheckCB;
import org.lzh.framework.updatepluginlib.callback.UpdateDownloadCB;
import org.lzh.framework.updatepluginlib.model.Update;
import org.lzh.framework.updatepluginlib.model.UpdateParser;

public class MainApplication extends Application {
    /**
     * Application context captured in onCreate and passed to the helpers and the crash handler; it
     * is null until onCreate runs.
     */
    private Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        // The helpers receive the application context, so what they hold stays valid for the life
        // of the process rather than for one screen.
        VolleyUtil.initialize(mContext);
        PreferenceMgr.initialize(mContext);
        initLetvLive();
        initUpdate();
    }

    /**
     * Only stores the URL, parser and callbacks in the shared UpdateConfig; no check is started
     * inside this method.
     */
    private void initUpdate() {
        UpdateConfig.getConfig()
                .url("http://203.0.113.10:8001/api/check_update.php")
                .jsonParser(new UpdateParser() {
                    @Override
                    public Update parse(String response) {
                        // Stays null unless the reply's code is 200, so a non-200 reply, or
                        // malformed JSON caught before the model is created, yields a null update.
                        Update um = null;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            if (code == 200) {
                                // The model keeps the raw response, and the moment of parsing is
                                // recorded as its update time.
                                um = new Update(response);
                                um.setUpdateTime(System.currentTimeMillis());

                                // url, vercode and latest must all be present in the reply, or
                                // getString/getInt throw into the catch below.
                                String url = jsonObject.getString("url");
                                um.setUpdateUrl(url);

                                int vercode = jsonObject.getInt("vercode");
                                um.setVersionCode(vercode);

                                String latest = jsonObject.getString("latest");
                                um.setVersionName(latest);

                                // Fixed change-log text, not read from the response.
                                um.setUpdateContent("更新为最新版本");

                                // Marks the update as optional and lets the user skip this
                                // version.
                                um.setForced(false);
                                um.setIgnore(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        return um;
                    }
                })
                .checkCB(new UpdateCheckCB() {
                    // Every check outcome is shown as a toast, using the application itself as the
                    // context.
                    @Override
                    public void onCheckError(int code, String errorMsg) {
                        ShowToast.showTextToast(MainApplication.this, "更新失败：code:" + code + ",errorMsg:" + errorMsg);
                    }

                    @Override
                    public void onUserCancel() {
                        ShowToast.showTextToast(MainApplication.this, "用户取消更新");
                    }

                    @Override
                    public void onCheckIgnore(Update update) {
                        ShowToast.showTextToast(MainApplication.this, "用户忽略此版本更新");
                    }

                    @Override
                    public void hasUpdate(Update update) {
                        ShowToast.showTextToast(MainApplication.this, "检查到有更新");
                    }

                    @Override
                    public void noUpdate() {
                        ShowToast.showTextToast(MainApplication.this, "当前版本为最新版本");
                    }
                })
                .downloadCB(new UpdateDownloadCB() {
                    @Override
                    public void onUpdateProgress(long current, long total) {

                    }

                    @Override
                    public void onUpdateStart() {
                        ShowToast.showTextToast(MainApplication.this, "下载开始");
                    }

                    @Override
                    public void onUpdateError(int code, String errorMsg) {
                        ShowToast.showTextToast(MainApplication.this, "下载失败：code:" + code + ",errorMsg:" + errorMsg);
                    }

                    @Override
                    public void onUpdateComplete(File file) {
                        ShowToast.showTextToast(MainApplication.this, "下载完成");
                    }
                });
    }

    /**
     * 获取进程号对应的进程名
     *
     * @param pid 进程号
     * @return 进程名
     */
    public static String getProcessName(Context cxt, int pid) {
        // Linear scan of the running processes for the given pid. Returns null when the system
        // returns no list or no entry matches.
        ActivityManager am = (ActivityManager) cxt
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }


    private void initLetvLive() {
        // The main process is the one whose name equals the package name; a null name from
        // getProcessName fails equals, so setup is skipped.
        String processName = getProcessName(this, Process.myPid());
        if (getApplicationInfo().packageName.equals(processName)) {
            // Called for its side effect; the returned instance is not kept.
            CrashHandler.getInstance(mContext);

            LeCloudPlayerConfig.getInstance().setPrintSdcardLog(true);

            LeCloudPlayerConfig.getInstance().setIsApp();

            // 设置直播转点播的时移功能
            LeCloudPlayerConfig.getInstance().setUseLiveToVod(true);

            // The proxy is initialized only after the player config flags above are set.
            LeCloudProxy.init(getApplicationContext());
        }

    }
}
