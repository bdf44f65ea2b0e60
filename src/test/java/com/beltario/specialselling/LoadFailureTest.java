/*
 * Covers the failure view of a list screen. Launched offline, it shows the tip and a Wi-Fi button
 * that opens the system Wi-Fi settings. Tapping the view offline only toasts. Online with the
 * server down, the tap shows the empty-data tip. With a new server the tap loads rows and hides
 * the view. A pull-down made offline while rows show closes the refresh without bringing the view
 * back.
 */
package com.beltario.specialselling;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.beltario.specialselling.ui.BigImageListActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;

/** Load failure. */
public class LoadFailureTest extends AppTestBase {

    @Test
    public void failedListShowsTipRetriesAndOpensWifiSettings() throws Exception {
        // Going offline before the launch makes the very first load find no network.
        connect(-1);
        BigImageListActivity list = launch(BigImageListActivity.class, new Intent().putExtra("intent_type", 1));
        View failed = list.findViewById(R.id.lay_no_net);
        TextView tip = (TextView) failed.findViewById(R.id.tv_tips);
        await("load failed view", () -> failed.getVisibility() == View.VISIBLE);
        assertEquals("网络不给力，点击重试", tip.getText().toString());
        View wifi = failed.findViewById(R.id.btn_reload);
        assertEquals(View.VISIBLE, wifi.getVisibility());
        wifi.performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        failed.performClick();
        // Retrying while still offline only shows a toast and sends no request.
        assertEquals(string(R.string.notify_text3), ShadowToast.getTextOfLatestToast());

        connect(ConnectivityManager.TYPE_MOBILE);
        // Online but with no server, the request itself fails, so the tip switches to the
        // empty-data text and the view stays visible.
        server.stop();
        failed.performClick();
        await("no data tip", () -> string(R.string.notify_data_empty).contentEquals(tip.getText()));
        assertEquals(View.VISIBLE, failed.getVisibility());

        // The new server replaces the inherited field, so stopServer stops this one after the
        // test.
        server = ShopServer.start();
        server.useAsProxy();
        failed.performClick();
        // The expected title comes from the server's own data for goods 201, so the check does not
        // depend on a literal.
        String title = server.goods(201).get("title").getAsString();
        await("list rows", () -> texts(list.getWindow().getDecorView()).contains(title));
        assertEquals(View.GONE, failed.getVisibility());

        // A pull-down without a network while rows are shown closes the refresh and keeps the rows.
        PullToRefreshBase<?> rows = (PullToRefreshBase<?>) list.findViewById(R.id.listview);
        connect(-1);
        // setRefreshing(false) puts the list into its refreshing state without scrolling, so there
        // is a refresh for the offline pull to close.
        rows.setRefreshing(false);
        HomeFeedTest.pull(rows, false);
        await("refresh closed", () -> !rows.isRefreshing());
        assertEquals(View.GONE, failed.getVisibility());
    }
}
