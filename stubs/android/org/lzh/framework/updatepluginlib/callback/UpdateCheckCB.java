// Replacement for the update plugin org.lzh.framework.updatepluginlib (no registry serves it): only the members the app calls.
package org.lzh.framework.updatepluginlib.callback;

import org.lzh.framework.updatepluginlib.model.Update;

public interface UpdateCheckCB {
    void hasUpdate(Update update);

    void noUpdate();

    void onCheckError(int code, String errorMsg);

    void onUserCancel();

    void onCheckIgnore(Update update);
}
