/*
 * Checks that usage events are stored in shared preferences and posted to the server's
 * dataStatistic endpoint once ten are held, and again when the main screen exits. The launch
 * records one start event. Eight goods clicks make nine events and nothing is posted; the next
 * click makes ten and sends the report. A click made while that report is out must be kept, must
 * be the only event left once the report is answered, and is sent alone on exit.
 */
package com.beltario.specialselling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.beltario.specialselling.ui.MainActivity;
import com.beltario.specialselling.ui.fragment.HomeFragment;
import com.beltario.specialselling.util.SharedPrefManager;
import com.beltario.specialselling.util.UserHabitUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Usage statistics. */
public class StatisticsTest extends AppTestBase {

    @Test
    public void eventsAreReportedAtTenAndOnExitKeepingLaterOnes() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        PullToRefreshBase<?> list = HomeFeedTest.loadedList(controller.get(), HomeFragment.class);
        // Stored events form one comma-joined string; after launch it holds just the start event.
        assertEquals("type=main&activitys=start&id=1", SharedPrefManager.getUserBehaviorStatisticsData());

        View goods = HomeFeedTest.row(list, 2).findViewById(R.id.value_goods_item_parent);
        for (int i = 0; i < 8; i++) {
            goods.performClick();
        }
        assertTrue(server.posted("dataStatistic").isEmpty());
        // This is the tenth event. The loop polls for up to 10 seconds with sleeps rather than
        // idling, so the server's answer stays queued on the main looper.
        goods.performClick();
        // The answer waits on the main looper, so a click now happens while the report is out.
        for (int i = 0; i < 500 && server.posted("dataStatistic").isEmpty(); i++) {
            Thread.sleep(20);
        }
        String report = server.posted("dataStatistic").get(0);
        assertTrue(report, report.startsWith("{\"device\":{") && report.contains("\"version_code\":\"10\""));
        assertTrue(report, report.contains("\"action\":\"type=main&activitys=start&id=1,activitys=listclick&type=list&id=101,"));
        // Goods 102 is clicked while the report is still out. await then idles, the answer clears
        // isReporting, and only this click remains stored.
        HomeFeedTest.row(list, 3).findViewById(R.id.value_goods_item_parent).performClick();
        await("report answered", () -> !UserHabitUtil.isReporting);
        assertEquals("activitys=listclick&type=list&id=102", SharedPrefManager.getUserBehaviorStatisticsData());

        // Destroying the main screen sends what is left as a second report.
        controller.pause().stop().destroy();
        await("exit report", () -> server.posted("dataStatistic").size() == 2);
        assertTrue(server.posted("dataStatistic").get(1).contains("\"action\":\"activitys=listclick&type=list&id=102\""));
    }
}
