// Stand-in for the LeCloud player SDK (a video renderer, not rebuilt here): only the members the app calls.
// There is nothing to configure in the stand-in, so the settings are accepted and dropped.
package com.lecloud.config;

public class LeCloudPlayerConfig {
    private static final LeCloudPlayerConfig INSTANCE = new LeCloudPlayerConfig();

    public static LeCloudPlayerConfig getInstance() {
        return INSTANCE;
    }

    public void setPrintSdcardLog(boolean printSdcardLog) {
    }

    public void setIsApp() {
    }

    public void setUseLiveToVod(boolean useLiveToVod) {
    }
}
