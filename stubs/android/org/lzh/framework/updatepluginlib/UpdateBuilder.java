// Replacement for the update plugin org.lzh.framework.updatepluginlib (no registry serves it): only the members the app calls.
package org.lzh.framework.updatepluginlib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import org.lzh.framework.updatepluginlib.callback.UpdateCheckCB;
import org.lzh.framework.updatepluginlib.callback.UpdateDownloadCB;
import org.lzh.framework.updatepluginlib.model.Update;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * One update check with UpdateConfig's settings: fetches the url off the main thread, hands the
 * body to the parser, compares the Update with the installed versionCode and asks the user; the
 * callbacks run on the main thread. An accepted update is downloaded to the app's cache folder.
 */
public class UpdateBuilder {
    private static final String PREFS = "update_plugin";
    private static final String IGNORED = "ignored_version";
    private final UpdateConfig config = UpdateConfig.getConfig();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static UpdateBuilder create() {
        return new UpdateBuilder();
    }

    public void check(final Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final UpdateCheckCB cb = config.getCheckCB();
                final Update update;
                try {
                    update = config.getJsonParser().parse(new String(fetch(config.getUrl(), null), StandardCharsets.UTF_8));
                } catch (final HttpError e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onCheckError(e.code, e.getMessage());
                        }
                    });
                    return;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (update == null) {
                            cb.onCheckError(-1, "no update information");
                        } else if (update.getVersionCode() <= installedVersionCode(activity)) {
                            cb.noUpdate();
                        } else if (update.isIgnore() && prefs(activity).getInt(IGNORED, -1) == update.getVersionCode()) {
                            cb.onCheckIgnore(update);
                        } else {
                            cb.hasUpdate(update);
                            ask(activity, update);
                        }
                    }
                });
            }
        }).start();
    }

    private void ask(final Activity activity, final Update update) {
        final UpdateCheckCB cb = config.getCheckCB();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + update.getVersionName())
                .setMessage(update.getUpdateContent())
                .setCancelable(false)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(activity, update);
                    }
                });
        if (!update.isForced()) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cb.onUserCancel();
                }
            });
        }
        if (update.isIgnore()) {
            builder.setNeutralButton("忽略此版本", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    prefs(activity).edit().putInt(IGNORED, update.getVersionCode()).apply();
                    cb.onCheckIgnore(update);
                }
            });
        }
        builder.show();
    }

    private void download(Context context, final Update update) {
        final UpdateDownloadCB cb = config.getDownloadCB();
        final File file = new File(context.getCacheDir(), "update_" + update.getVersionName() + ".apk");
        cb.onUpdateStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch(update.getUpdateUrl(), file);
                } catch (final HttpError e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onUpdateError(e.code, e.getMessage());
                        }
                    });
                    return;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onUpdateComplete(file);
                    }
                });
            }
        }).start();
    }

    /**
     * GETs url; with a file the body is written there, reporting progress, else it is returned.
     */
    private byte[] fetch(String url, File file) throws HttpError {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new HttpError(code, "HTTP " + code);
            }
            final long total = conn.getContentLengthLong();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream();
                 OutputStream out = file == null ? body : new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                long current = 0;
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                    current += n;
                    if (file != null) {
                        final long done = current;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                config.getDownloadCB().onUpdateProgress(done, total);
                            }
                        });
                    }
                }
            }
            return body.toByteArray();
        } catch (IOException e) {
            throw new HttpError(-1, e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private static int installedVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static class HttpError extends Exception {
        final int code;

        HttpError(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
