// Replacement for the update plugin org.lzh.framework.updatepluginlib (no registry serves it): only the members the app calls.
package org.lzh.framework.updatepluginlib.callback;

import java.io.File;

public interface UpdateDownloadCB {
    void onUpdateStart();

    void onUpdateComplete(File file);

    void onUpdateProgress(long current, long total);

    void onUpdateError(int code, String errorMsg);
}
