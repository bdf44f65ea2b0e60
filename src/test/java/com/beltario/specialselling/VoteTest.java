/*
 * Votes on home goods rows of MainActivity served by ShopServer. A worth click and then a
 * not-worth click on goods 101 must raise its worth count from 12 to 13, leave only the worth
 * image pressed, reach the server and be stored as a goods worth vote. With the server stopped, a
 * not-worth vote on 102 must be stored as reportFailed. Once the helper's cache is dropped, a new
 * server is started and onCreate is rerun, one valueableReport batch must resend only that vote
 * and clear the flag.
 */
package com.beltario.specialselling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.beltario.specialselling.TopicDetailTest.text;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.beltario.specialselling.data.GoodsValueableInfo;
import com.beltario.specialselling.helper.GoodsValueableDBHelper;
import com.beltario.specialselling.ui.MainActivity;
import com.beltario.specialselling.ui.fragment.HomeFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import server.ShopServer;

/** Worth / not worth on a home goods row, stored, reported, and resent after a failure. */
public class VoteTest extends AppTestBase {

    /**
     * May return null until a record exists, which the wait on goods 102 allows for.
     */
    private static GoodsValueableInfo stored(int id) {
        return GoodsValueableDBHelper.getInstance().getUserOperateInfoById(id);
    }

    /**
     * Robolectric's shadow keeps the resource id a drawable was made from, which tells a pressed
     * button image from a normal one.
     */
    private static int background(View row, int id) {
        return shadowOf(row.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void voteCountsOnceIsStoredAndAFailedReportIsResentAfterRestart() throws Exception {
        MainActivity main = launch(MainActivity.class, new Intent());
        ListView home = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                home = ((PullToRefreshListView) f.getView().findViewById(R.id.listview)).getRefreshableView();
            }
        }
        // Copied to an effectively final local so the lambdas below can capture it; if no
        // HomeFragment was found it is null and the first wait fails.
        ListView list = home;
        await("home rows", () -> list.getAdapter().getCount() > 4);
        // rows: topic banner, plates, then goods 101, 102, ...
        View row = list.getAdapter().getView(list.getHeaderViewsCount() + 2, null, list);
        assertEquals("纯棉圆领T恤 值 12", text(row, R.id.value_good_title) + " " + text(row, R.id.value_num_text));
        row.findViewById(R.id.btn_value_parent).performClick();
        row.findViewById(R.id.btn_not_value_parent).performClick();
        assertEquals("13", text(row, R.id.value_num_text));
        assertEquals("不值 1", text(row, R.id.not_value_num_text));
        assertEquals(R.drawable.btn_value_press, background(row, R.id.btn_value_image));
        assertEquals(R.drawable.btn_not_value_normal, background(row, R.id.btn_unvalue_image));
        // The report reaches the server later than the click, so the count is polled.
        await("server count", () -> server.goods(101).get("good_num").getAsInt() == 13);
        assertEquals(1, server.goods(101).get("bad_num").getAsInt());
        assertEquals(GoodsValueableInfo.USER_OPEARATE_VALUE, stored(101).userOperateType);
        assertEquals("goods", stored(101).type);

        // the answer to that report has reached the app before the server goes away
        await("report answered", () -> ShadowLog.getLogsForTag("DBUtil").stream()
                .anyMatch(log -> log.msg.startsWith("requestPointLike-----------onPostExecute")));
        server.stop();
        View next = list.getAdapter().getView(list.getHeaderViewsCount() + 3, null, list);
        next.findViewById(R.id.btn_not_value_parent).performClick();
        assertEquals("1", text(next, R.id.not_value_num_text));
        // the process ends: the store is read from its files again
        setStatic(GoodsValueableDBHelper.class, "mOperatInfos", null);
        await("failed vote stored", () -> stored(102) != null && stored(102).reportFailed);

        // A new server listens on a new port and starts its counts fresh from shop-data.json, so
        // the proxy must be set again.
        server = ShopServer.start();
        server.useAsProxy();
        RuntimeEnvironment.getApplication().onCreate();
        await("batch resent", () -> !server.posted("valueableReport").isEmpty());
        // Only 102 is batched, because 101's answered report was never marked failed: id,
        // operatetype 1 (not worth) and type, each action ended by ';'.
        assertEquals("[{\"action\":\"id=102&operatetype=1&type=goods;\"}]",
                server.posted("valueableReport").toString());
        await("flag cleared", () -> !stored(102).reportFailed);
        assertEquals(1, server.goods(102).get("bad_num").getAsInt());
        assertFalse(stored(101).reportFailed);
    }
}
