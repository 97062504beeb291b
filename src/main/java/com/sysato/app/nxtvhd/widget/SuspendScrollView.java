/*
 * A ScrollView that reports its vertical offset to a single OnScrollListener, both while it is
 * touched and after the finger lifts while a fling coasts. On ACTION_UP it starts a handler loop
 * that samples getScrollY every 5 ms and reschedules itself until two samples in a row match,
 * calling the listener on each sample.
 */
package com.sysato.app.nxtvhd.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class SuspendScrollView extends ScrollView {

    private OnScrollListener mScrollListener = null;
    private int lastScrollY;

    public SuspendScrollView(Context context) {
        super(context);
    }

    public SuspendScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuspendScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Example: the baseline at release is 280, and the samples are 300, then 340, then 340. The
     * first two differ from the stored value, so each is stored and a new message is posted; the
     * equal third sample ends the loop. The listener gets 300, 340 and 340.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int scrollY = SuspendScrollView.this.getScrollY();
            if(lastScrollY != scrollY){
                lastScrollY = scrollY;
                handler.sendMessageDelayed(handler.obtainMessage(), 5);
            }
            if(mScrollListener != null){
                mScrollListener.onScroll(scrollY);
            }

        }
    };

    public void setOnScrollListener(OnScrollListener onScrollListener) { 
        this.mScrollListener = onScrollListener;
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Log.d("----nxtvhd----", "SuspendScrollView的OnTouchEvent触发......");
        // Every touch event reports the current offset and resets lastScrollY, which the loop
        // after release compares against.
        if(mScrollListener != null){
            lastScrollY = getScrollY();
            mScrollListener.onScroll(lastScrollY);
        }

        switch (ev.getAction()){
        case MotionEvent.ACTION_UP:
            handler.sendMessageDelayed(handler.obtainMessage(), 5);
            break;
        }
        // Returns the superclass result, so normal scrolling behaviour is unchanged.
        return super.onTouchEvent(ev);

    }
    

    public interface OnScrollListener{
        public void onScroll(int scrollY);
    }
    
}
