/*
 * Plays one on-demand video through a Letv player skin. onCreate builds an LetvNormalVideoHelper
 * from the intent's "data" bundle and the layout's V4PlaySkin. Configuration changes and pauses
 * are then forwarded to that same helper, so it must be created before either callback can run.
 */
package com.sysato.app.nxtvhd.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.letv.simple.utils.LetvNormalVideoHelper;
import com.letv.skin.v4.V4PlaySkin;
import com.sysato.app.nxtvhd.R;

/**
 * 爱说话分析师的点播视频
 */
public class LoveSayActivity extends AppCompatActivity {
    private LetvNormalVideoHelper playHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_love_say);
        // A missing "data" extra gives null here, and that null is handed to the helper as it is.
        Bundle bundle = getIntent().getBundleExtra("data");
        V4PlaySkin playSkin = (V4PlaySkin) findViewById(R.id.love_say_playskin);
        playHelper = new LetvNormalVideoHelper();
        playHelper.init(this, bundle, playSkin);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded after the superclass call so the player can adapt its layout to the new
        // orientation or size.
        playHelper.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause() {
        super.onPause();
        playHelper.onPause();
    }
}
