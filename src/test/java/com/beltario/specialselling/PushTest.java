/*
 * Drives the app's push receiver by broadcasting a built JSON message, then checks the
 * notifications it posts, what their views and taps hold, and which pushes it drops. push builds
 * the message from a server goods record and runs the looper so the receiver can post. views
 * inflates a RemoteViews into a real view tree so text can read labels back. The single test runs
 * in a fixed order: shown pushes take notification ids 1000, 1001 in turn, and the later filter
 * checks depend on pushes 7 and 8 having been shown already.
 */
package com.beltario.specialselling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.beltario.specialselling.data.GoodsSubject;
import com.beltario.specialselling.ui.MainActivity;
import com.beltario.specialselling.ui.MallActivity;
import com.beltario.specialselling.ui.SubjectDetailActivty;
import com.beltario.specialselling.util.SharedPrefManager;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

/** Push messages. */
public class PushTest extends AppTestBase {

    /**
     * The application the receiver posts through; the shadow notification manager below reads what
     * it posted.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notes =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /**
     * The push JSON uses the goods' big_image as the push image and embeds the whole goods object,
     * so the notification's texts, links and pictures all come from the server's record. Per the
     * asserts, gototype 1 opens the goods page and gototype 2 opens the topic detail. versioncode
     * is a comma list written as a string, left empty for no filter.
     */
    private void push(int id, int gototype, String versioncode, JsonObject goods) {
        String message = "{\"push\":{\"id\":" + id + ",\"title\":\"今日好物\",\"image\":\"" + goods.get("big_image").getAsString()
                + "\",\"desc\":\"限时特价\",\"gototype\":" + gototype + ",\"versioncode\":\"" + versioncode
                + "\"},\"goods\":" + goods + "}";
        // The message is sent as the push library's message action with the JSON in its message
        // extra; idleFor(100) runs the looper so the notification is posted before the caller
        // checks it.
        app.sendBroadcast(new Intent(FrontiaPushMessageReceiver.ACTION_MESSAGE)
                .putExtra(FrontiaPushMessageReceiver.EXTRA_MESSAGE, message));
        idleFor(100);
    }

    /**
     * Inflates into a fresh FrameLayout parent so child views can be found by id; each call builds
     * a new tree from the notification's current views.
     */
    private View views(RemoteViews remote) {
        return remote.apply(app, new FrameLayout(app));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void pushShowsGoodsNotificationUnlessFilteredAndMainStartsPushWork() throws Exception {
        // Goods 101 supplies the expected ticker, supplier, price, link and image urls below.
        JsonObject goods = server.goods(101);
        push(7, 1, "9,10", goods);
        assertEquals(1, notes.size());
        // The first shown push gets notification id 1000.
        Notification note = notes.getNotification(1000);
        assertEquals(goods.get("title").getAsString(), note.tickerText.toString());
        View root = views(note.contentView);
        assertEquals(goods.get("supplier").getAsString(), text(root, R.id.tv_goods_supplier));
        // The description line shows the push title, not the goods title or the push desc.
        assertEquals("今日好物", text(root, R.id.tv_goods_desc));
        assertEquals("￥" + goods.get("price").getAsString(), text(root, R.id.tv_goods_price));
        // Goods 101 shows the free-shipping label and goods 102 below hides it, so the flag
        // follows the goods record.
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_goods_free_shipping).getVisibility());
        Intent open = shadowOf(note.contentIntent).getSavedIntent();
        assertEquals(MallActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(goods.get("url").getAsString(), open.getStringExtra("webview_load_url"));
        // Pictures load after the notification is first posted, so the test waits until the big
        // view exists and its rich image has a drawable, then checks that the server was asked for
        // both image and big_image.
        await("images in the notification", () -> notes.getNotification(1000).bigContentView != null
                && ((ImageView) views(notes.getNotification(1000).bigContentView)
                        .findViewById(R.id.img_goods_rich_desc)).getDrawable() != null);
        assertTrue(server.requests().toString().contains(goods.get("image").getAsString()));
        assertTrue(server.requests().toString().contains(goods.get("big_image").getAsString()));
        // Once loaded, the small icon's drawable no longer comes from the icon_notify resource.
        assertNotEquals(R.drawable.icon_notify, shadowOf(((ImageView) views(notes.getNotification(1000).contentView)
                .findViewById(R.id.img_notification)).getDrawable()).getCreatedFromResId());

        // With gototype 2, a tap opens the topic detail with a GoodsSubject whose id is the goods
        // id 102.
        push(8, 2, "", server.goods(102));
        Intent topic = shadowOf(notes.getNotification(1001).contentIntent).getSavedIntent();
        assertEquals(SubjectDetailActivty.class.getName(), topic.getComponent().getClassName());
        assertEquals(102, ((GoodsSubject) topic.getSerializableExtra("GoodsSubject")).id);
        assertEquals(View.GONE, views(notes.getNotification(1001).contentView)
                .findViewById(R.id.tv_goods_free_shipping).getVisibility());

        // None of these three pushes may post. Id 8 was already shown. The list "11" leaves out
        // the app's code, which "9,10" included. The last one comes after pushes are turned off.
        // The count therefore stays at 2.
        push(8, 1, "", goods);
        push(9, 1, "11", goods);
        SharedPrefManager.setShowPush(app, false);
        push(10, 1, "", goods);
        assertEquals(2, notes.size());

        // Launching the main screen starts push work with the api_key from the manifest metadata,
        // and the PushManager log tag must show that key.
        launch(MainActivity.class, new Intent());
        String key = app.getPackageManager().getApplicationInfo(app.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("api_key");
        assertNotNull(key);
        await("push work started", () -> ShadowLog.getLogsForTag("PushManager").stream()
                .anyMatch(log -> log.msg.contains("api_key=" + key)));
    }
}
