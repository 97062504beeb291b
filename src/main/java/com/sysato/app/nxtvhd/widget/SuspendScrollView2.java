/*
 * A pull-to-refresh scroll container that reports the vertical offset of its inner ScrollView to
 * an OnScrollListener. A touch listener on that inner view reports the offset on every touch
 * event. On ACTION_UP it starts a handler loop that samples the offset every 5 ms and reschedules
 * itself until two samples in a row match, so scrolling that continues after the finger lifts is
 * reported too.
 */
package com.sysato.app.nxtvhd.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

public class SuspendScrollView2 extends PullToRefreshScrollView {

    private OnScrollListener mScrollListener = null;
    private int lastScrollY;
    /**
     * The inner scrollable view from getRefreshableView; all offsets are read from it, not from
     * the outer wrapper.
     */
    private ScrollView mScrollView;

    public SuspendScrollView2(Context context) {
        super(context);
        init();
    }

    public SuspendScrollView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SuspendScrollView2(Context context, PullToRefreshBase.Mode mode) {
        super(context, mode);
        init();
    }

    public SuspendScrollView2(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle animStyle) {
        super(context, mode, animStyle);
        init();
    }


    /**
     * Each message compares the inner view's offset with lastScrollY. If it changed, the new value
     * is stored and another message is posted 5 ms later; once two samples match, the loop stops,
     * and the listener gets every sample, the last one included.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int scrollY = mScrollView.getScrollY();
            Log.i("----nxtvhd----", "handleMessage()--> scrollY：" + scrollY);

            if(lastScrollY != scrollY){
                lastScrollY = scrollY;
                handler.sendMessageDelayed(handler.obtainMessage(), 5);
            }

            if(mScrollListener != null){
                mScrollListener.onScroll(scrollY);
            }

        }
    };


    /**
     * Called by every constructor after super, so mScrollView is set before any touch or handler
     * message can read it.
     */
    private void init() {
        mScrollView = getRefreshableView();
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent me) {
                // v is the inner ScrollView, and this value becomes the baseline for the loop
                // after release.
                lastScrollY = v.getScrollY();
                Log.i("----nxtvhd----", "onTouch()--> scrollY：" + lastScrollY);

                if(mScrollListener != null) {
                    mScrollListener.onScroll(lastScrollY);
                }

                switch (me.getAction()) {
                    case MotionEvent.ACTION_UP:
                        handler.sendMessageDelayed(handler.obtainMessage(), 5);
                        break;
                }
                // Returning false leaves the event unconsumed, so the ScrollView still handles its
                // own touch scrolling.
                return false;
            }
        });
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.mScrollListener = onScrollListener;
    }
    

    public interface OnScrollListener{
        public void onScroll(int scrollY);
    }

}
