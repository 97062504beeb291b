/*
 * Side drawer built on ViewDragHelper. Only child 1, taken when inflation finishes, is dragged
 * horizontally between 0 and range (60% of the width), uncovering child 0. Every position change,
 * whether from a drag, a settle animation or open() and close(), goes through dispatchDragEvent.
 * That method records mainLeft, derives the status and notifies the listener. In landscape,
 * touches are neither intercepted nor captured.
 */
package com.sysato.app.nxtvhd.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：第0个子View是菜单，第1个是主界面；拖动主界面向右露出菜单。横屏时不能拖动。
 */
public class DragLayout extends FrameLayout {

    public enum Status {
        Drag, Open, Close
    }

    public interface DragListener {
        void onOpen();

        void onClose();

        void onDrag(float percent);
    }

    /**
     * Performs the capture, clamping and settle animation for the main view.
     */
    private final ViewDragHelper dragHelper;
    private DragListener dragListener;
    private Status status = Status.Close;
    private View mainView;
    /**
     * Zero until the first onSizeChanged. A width of 1080 gives 648.
     */
    private int range;
    /**
     * Last offset reported; onLayout applies it again after each layout pass.
     */
    private int mainLeft;
    private boolean landscape;

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the main view can be grabbed, and never in landscape.
                return child == mainView && !landscape;
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A non-zero range lets the helper take horizontal drags that begin on clickable
                // children.
                return range;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Keeps the view inside [0, range]. With range 648, a left of 700 becomes 648 and
                // a left of -20 becomes 0.
                return Math.max(0, Math.min(left, range));
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                dispatchDragEvent(left);
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // A rightward fling opens and a leftward one closes. With no velocity the drawer
                // opens only past half: range 648 and mainLeft 400, which is more than 324, settle
                // at 648.
                int left = xvel > 0 || (xvel == 0 && mainLeft > range / 2) ? range : 0;
                // True while an animation remains; computeScroll carries it on frame by frame.
                if (dragHelper.settleCapturedViewAt(left, 0)) {
                    ViewCompat.postInvalidateOnAnimation(DragLayout.this);
                }
            }
        });
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * 横屏为true：关闭菜单，不能拖动
     */
    public void setOrientation(boolean landscape) {
        this.landscape = landscape;
        if (landscape) {
            // In landscape the drawer closes at once, without animation.
            close();
        }
    }

    public void open() {
        moveMainTo(range);
    }

    public void close() {
        moveMainTo(0);
    }

    private void moveMainTo(int left) {
        // Ends any running settle first, so it does not keep moving the view after the jump.
        dragHelper.abort();
        // Moves by the difference from the current position: from 200 to 0 is an offset of -200.
        // Before inflation, or with fewer than two children, mainView is null and this throws.
        mainView.offsetLeftAndRight(left - mainView.getLeft());
        dispatchDragEvent(left);
    }

    private void dispatchDragEvent(int left) {
        mainLeft = left;
        Status last = status;
        // Close is checked first, so before sizing, when range is 0, a left of 0 counts as Close.
        status = left == 0 ? Status.Close : left == range ? Status.Open : Status.Drag;
        if (dragListener == null) {
            return;
        }
        // Avoids dividing by zero before sizing. A left of 324 with range 648 reports 0.5.
        if (range > 0) {
            dragListener.onDrag(left / (float) range);
        }
        // onOpen and onClose fire only on a change of status, so repeated close() calls notify
        // once. onDrag fires on every call.
        if (status != last && status == Status.Open) {
            dragListener.onOpen();
        } else if (status != last && status == Status.Close) {
            dragListener.onClose();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Index 1 is the main view, so the menu must come first in the layout XML. onFinishInflate
        // runs only after inflation, so a layout built in code leaves mainView null.
        mainView = getChildAt(1);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        range = (int) (w * 0.6f);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // FrameLayout puts the child back at its laid-out position, so the saved offset is applied
        // again. For example, an open drawer at 648 stays open after a relayout.
        mainView.offsetLeftAndRight(mainLeft);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !landscape && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (landscape) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public void computeScroll() {
        // Each frame moves the settle one step, and invalidation repeats until it reports that it
        // is done.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
