/*
 * Builds two custom widgets inside a bare Activity. CommInfoWidget must set up its row from
 * attributes and fall back to defaults when none are given. Two scroll views must report their
 * position to a listener when touched and while a fling goes on: SuspendScrollView, and the
 * ScrollView inside SuspendScrollView2. Reports must stop once the position stays the same. The
 * main looper is driven by hand, so each poll of the position runs only when step or idleFor lets
 * it, and the order of reports can be checked exactly.
 */
package com.sysato.app.nxtvhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sysato.app.nxtvhd.widget.CommInfoWidget;
import com.sysato.app.nxtvhd.widget.SuspendScrollView;
import com.sysato.app.nxtvhd.widget.SuspendScrollView2;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WidgetsTest extends AppTest {

    @Test
    public void commInfoWidgetTakesItsRowFromAttributes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The attributes are built in code, so no layout file is needed; each one overrides a
        // default that the plain widget below shows.
        CommInfoWidget widget = new CommInfoWidget(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.infoIcon, "@mipmap/user_vip")
                .addAttribute(R.attr.infoContent, "我的资料")
                .addAttribute(R.attr.showMoreIcon, "false")
                .addAttribute(R.attr.showDivide, "false")
                .addAttribute(R.attr.infoColor, "#ff0000")
                .build());
        TextView content = widget.findViewById(R.id.info_content_id);
        assertEquals("我的资料", content.getText().toString());
        // "#ff0000" is read as opaque red, which is 0xffff0000.
        assertEquals(0xffff0000, content.getCurrentTextColor());
        assertNotNull(((ImageView) widget.findViewById(R.id.info_icon_id)).getDrawable());
        assertEquals(View.GONE, widget.findViewById(R.id.info_more_icon_id).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.ci_divide_id).getVisibility());

        // With no attributes the icon is hidden, the more icon and divider stay visible, and the
        // text takes the menu_list_text_color resource.
        CommInfoWidget plain = new CommInfoWidget(activity, Robolectric.buildAttributeSet().build());
        assertEquals(View.GONE, plain.findViewById(R.id.info_icon_id).getVisibility());
        assertEquals(View.VISIBLE, plain.findViewById(R.id.info_more_icon_id).getVisibility());
        assertEquals(View.VISIBLE, plain.findViewById(R.id.ci_divide_id).getVisibility());
        assertEquals(activity.getResources().getColor(R.color.menu_list_text_color),
                ((TextView) plain.findViewById(R.id.info_content_id)).getCurrentTextColor());
    }

    @Test
    public void scrollViewsReportWhileTouchedAndUntilTheFlingStops() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        SuspendScrollView one = new SuspendScrollView(activity);
        List<Integer> seen = new ArrayList<>();
        // The listener records every reported y position in order, which fling compares with the
        // expected list.
        one.setOnScrollListener(seen::add);
        fill(one);
        activity.setContentView(one);
        // Idling the looper lets the view lay out its rows before the touches and scrolls begin.
        shadowOf(Looper.getMainLooper()).idle();
        fling(one, one, seen);

        SuspendScrollView2 two = new SuspendScrollView2(activity);
        List<Integer> seen2 = new ArrayList<>();
        two.setOnScrollListener(seen2::add);
        // For SuspendScrollView2 the rows go into its refreshable ScrollView, and the touches and
        // scrolls are aimed at that inner view.
        fill(two.getRefreshableView());
        activity.setContentView(two);
        shadowOf(Looper.getMainLooper()).idle();
        fling(two.getRefreshableView(), two.getRefreshableView(), seen2);
    }

    /** Touches, releases at 0, then moves on to 40 and 90 as a fling would, then stops. */
    private static void fling(View target, ScrollView scrolled, List<Integer> seen) {
        long t = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        // The down and the up together leave two reports, both at position 0, before anything has
        // scrolled.
        assertEquals(Arrays.asList(0, 0), seen);
        scrolled.scrollTo(0, 40);
        // Each scrollTo is followed by one poll, which reports the new position: first 40, then
        // 90.
        step();
        scrolled.scrollTo(0, 90);
        step();
        // This poll finds 90 unchanged, reports it a second time and ends the polling. The 100 ms
        // idle then shows that no further report comes.
        step();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // each change is reported, then the unchanged position once, and the polling stops
        assertEquals(Arrays.asList(0, 0, 40, 90, 90), seen);
    }

    /** Runs the next poll, 5 ms on. */
    private static void step() {
        shadowOf(Looper.getMainLooper()).runToNextTask();
    }

    /**
     * The 60 rows of 60 px make a 3600 px column, giving the scroll view content to move through.
     */
    private static void fill(ScrollView scroll) {
        LinearLayout column = new LinearLayout(scroll.getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < 60; i++) {
            TextView row = new TextView(scroll.getContext());
            row.setText("row " + i);
            row.setHeight(60);
            column.addView(row);
        }
        scroll.addView(column);
    }
}
