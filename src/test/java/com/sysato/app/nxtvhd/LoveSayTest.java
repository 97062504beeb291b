/*
 * Hosts LoveSayFragment inside a plain FragmentActivity and checks that its list holds 50 analysts
 * as soon as the fragment is committed. A tap on the first analyst starts LoveSayActivity.
 * Building that activity from the same intent shows the chosen video id in the player skin and
 * marks it paused once the activity is paused.
 */
package com.sysato.app.nxtvhd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sysato.app.nxtvhd.activity.LoveSayActivity;
import com.sysato.app.nxtvhd.fragment.LoveSayFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LoveSayTest extends AppTest {

    @Test
    public void analystsListOpensTheVideoOfTheTappedAnalyst() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new LoveSayFragment()).commitNow();
        PullToRefreshListView list = host.findViewById(R.id.lv_love_say);
        assertEquals(50, rows(list).getCount());

        ListView lv = list.getRefreshableView();
        // The header count is the position of the first data row.
        int position = lv.getHeaderViewsCount();
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(LoveSayActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<LoveSayActivity> player = Robolectric.buildActivity(LoveSayActivity.class, next).setup();
        TextView skin = player.get().findViewById(R.id.love_say_playskin);
        assertEquals("点播 269c974ac4", skin.getText().toString());
        player.pause();
        // Pausing the activity appends the paused marker to the player skin text.
        assertEquals("点播 269c974ac4 已暂停", skin.getText().toString());
    }
}
