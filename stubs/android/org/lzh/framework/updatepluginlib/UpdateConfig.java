// Replacement for the update plugin org.lzh.framework.updatepluginlib (no registry serves it): only the members the app calls.
package org.lzh.framework.updatepluginlib;

import org.lzh.framework.updatepluginlib.callback.UpdateCheckCB;
import org.lzh.framework.updatepluginlib.callback.UpdateDownloadCB;
import org.lzh.framework.updatepluginlib.model.UpdateParser;

/**
 * The app-wide update settings: where to check, how to read the answer, whom to tell.
 */
public class UpdateConfig {
    private static final UpdateConfig CONFIG = new UpdateConfig();
    private String url;
    private UpdateParser jsonParser;
    private UpdateCheckCB checkCB;
    private UpdateDownloadCB downloadCB;

    public static UpdateConfig getConfig() {
        return CONFIG;
    }

    public UpdateConfig url(String url) {
        this.url = url;
        return this;
    }

    public UpdateConfig jsonParser(UpdateParser jsonParser) {
        this.jsonParser = jsonParser;
        return this;
    }

    public UpdateConfig checkCB(UpdateCheckCB checkCB) {
        this.checkCB = checkCB;
        return this;
    }

    public UpdateConfig downloadCB(UpdateDownloadCB downloadCB) {
        this.downloadCB = downloadCB;
        return this;
    }

    String getUrl() {
        return url;
    }

    UpdateParser getJsonParser() {
        return jsonParser;
    }

    UpdateCheckCB getCheckCB() {
        return checkCB;
    }

    UpdateDownloadCB getDownloadCB() {
        return downloadCB;
    }
}
