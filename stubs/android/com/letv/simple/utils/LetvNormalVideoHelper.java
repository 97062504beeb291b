// Stand-in for the LeCloud player SDK (a video renderer, not rebuilt here): only the members the app calls.
// It renders no video: the skin shows which stream it was given and the player's state, and
// renderCallback fires once the skin has "rendered".
package com.letv.simple.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.lecloud.test.usetime.UseTimeResult;
import com.letv.skin.v4.V4PlaySkin;

public class LetvNormalVideoHelper extends LetvBaseHelper {
    private V4PlaySkin skin;
    private String stream;

    public void init(Context context, Bundle params, V4PlaySkin skin) {
        this.skin = skin;
        UseTimeResult.start();
        String actionId = params.getString(LetvParamsUtils.ACTION_ID);
        stream = actionId != null ? "直播 " + actionId : "点播 " + params.getString(LetvParamsUtils.VUID);
        skin.setText(stream);
        skin.post(new Runnable() {
            @Override
            public void run() {
                UseTimeResult.rendered();
                if (renderCallback != null) {
                    renderCallback.onRender();
                }
            }
        });
    }

    public void onPause() {
        skin.setText(stream + " 已暂停");
    }

    public void onConfigurationChanged(Configuration newConfig) {
        boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        skin.setText(landscape ? stream + " 全屏" : stream);
    }
}
