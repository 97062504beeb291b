// Stand-in for the LeCloud player SDK (a video renderer, not rebuilt here): only the members the app calls.
package com.letv.simple.utils;

public class LetvBaseHelper {

    public interface PlayerRenderCallback {
        void onRender();
    }

    public PlayerRenderCallback renderCallback;
}
