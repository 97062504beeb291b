// Stand-in for the LeCloud player SDK (a video renderer, not rebuilt here): only the members the app calls.
package com.lecloud.config;

public class LeCloudPlayerConfig {
    private static final LeCloudPlayerConfig INSTANCE = new LeCloudPlayerConfig();
    private boolean printSdcardLog;
    private boolean app;
    private boolean useLiveToVod;

    public static LeCloudPlayerConfig getInstance() {
        return INSTANCE;
    }

    public void setPrintSdcardLog(boolean printSdcardLog) {
        this.printSdcardLog = printSdcardLog;
    }

    public void setIsApp() {
        this.app = true;
    }

    public void setUseLiveToVod(boolean useLiveToVod) {
        this.useLiveToVod = useLiveToVod;
    }
}
