// Stand-in for the LeCloud player SDK (a video renderer, not rebuilt here): the player's skin, a View
// that a layout can hold; it shows a line of text in place of the video.
package com.letv.skin.v4;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class V4PlaySkin extends TextView {

    public V4PlaySkin(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }
}
