/*
 * Drives MainActivity's home feed and the screens it opens against the server's data. The helpers
 * find a fragment's pull-to-refresh list once rows have arrived and unwrap its adapter to
 * GoodsAdapter. They build row views straight from the adapter and fire the pull callbacks
 * directly from the listener field. The tests cover row contents, paging, the end notice and
 * refresh, and reloading from the cache files with the server gone. They also cover the plates'
 * targets, the topic list, the goods page with its share menu, and back from a push.
 */
package com.beltario.specialselling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v7.view.menu.MenuBuilder;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.beltario.specialselling.adapter.GoodsAdapter;
import com.beltario.specialselling.data.GoodsItem;
import com.beltario.specialselling.data.GoodsSubject;
import com.beltario.specialselling.ui.BigImageListActivity;
import com.beltario.specialselling.ui.CategoryListActivity;
import com.beltario.specialselling.ui.GoodTopicListActivity;
import com.beltario.specialselling.ui.MainActivity;
import com.beltario.specialselling.ui.MallActivity;
import com.beltario.specialselling.ui.fragment.HomeFragment;
import com.beltario.specialselling.util.CacheDataManager;
import com.beltario.specialselling.util.SerializableUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

/** The home feed, its plates, the topic list and the goods page. */
public class HomeFeedTest extends AppTestBase {

    /** The list of the first fragment of the given class, once its rows have arrived. */
    static PullToRefreshBase<?> loadedList(android.support.v4.app.FragmentActivity activity, Class<?> fragmentClass) {
        // A one-element array because the lambda cannot assign a local, and when several fragments
        // match, the last one with a view wins.
        final PullToRefreshBase<?>[] list = new PullToRefreshBase<?>[1];
        await("list rows", () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (fragmentClass.isInstance(f) && f.getView() != null) {
                    list[0] = (PullToRefreshBase<?>) f.getView().findViewById(R.id.listview);
                }
            }
            // Requires both a list and at least one row, so a list still at count 0 keeps the
            // await going.
            return list[0] != null && adapter(list[0]).getCount() > 0;
        });
        return list[0];
    }

    static GoodsAdapter adapter(PullToRefreshBase<?> list) {
        ListAdapter adapter = ((android.widget.AbsListView) list.getRefreshableView()).getAdapter();
        // A list with header or footer views wraps its adapter in HeaderViewListAdapter, and
        // unwrapping gives GoodsAdapter whose positions count data rows only.
        return (GoodsAdapter) (adapter instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter);
    }

    static View row(PullToRefreshBase<?> list, int position) {
        // Builds a fresh row with no recycled view, so the row need not be on screen and reflects
        // the adapter's data at call time.
        return adapter(list).getView(position, null, (android.view.ViewGroup) list.getRefreshableView());
    }

    /** Plays the user's pull from the end (up) or from the start (down) of the list. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void pull(PullToRefreshBase list, boolean up) throws Exception {
        // Reads the listener field and calls it directly, skipping the touch gesture, so this
        // works only on lists given an OnRefreshListener2.
        Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        field.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2 listener = (PullToRefreshBase.OnRefreshListener2) field.get(list);
        if (up) {
            listener.onPullUpToRefresh(list);
        } else {
            listener.onPullDownToRefresh(list);
        }
    }

    static int layoutType(PullToRefreshBase<?> list, int position) {
        // Reads mListItems straight off the adapter, so the position is an adapter position and
        // does not count headers.
        return adapter(list).mListItems.get(position).layoutType;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void homeFeedPagesRefreshesAndComesBackFromCache() throws Exception {
        MainActivity main = launch(MainActivity.class, new Intent());
        PullToRefreshBase<?> list = loadedList(main, HomeFragment.class);
        GoodsAdapter adapter = adapter(list);
        // Page 1 gives 12 rows, with layout types 14 and 19 at positions 0 and 1; goods rows start
        // at position 2, which is where the title checks read.
        assertEquals(12, adapter.getCount());
        assertEquals(14, layoutType(list, 0));
        assertEquals(19, layoutType(list, 1));

        View first = row(list, 2);
        assertEquals("纯棉圆领T恤", text(first, R.id.value_good_title));
        assertEquals("小美:夏季透气，多色可选", text(first, R.id.txt_good_summary));
        assertEquals("￥39", text(first, R.id.value_good_price));
        TextView original = (TextView) first.findViewById(R.id.value_good_original_price);
        assertEquals("￥89", original.getText().toString());
        // The original price counts as struck through only if STRIKE_THRU_TEXT_FLAG is set in the
        // paint's flag bits.
        assertTrue((original.getPaint().getFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.value_good_isFreeship).getVisibility());
        assertEquals(string(R.string.txt_today_goods_selection), text(first, R.id.list_section_title));
        View second = row(list, 3);
        // The second goods row has no original price and no free-shipping mark, so both views are
        // GONE rather than left empty.
        assertEquals(View.GONE, second.findViewById(R.id.value_good_original_price).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.value_good_isFreeship).getVisibility());

        // Pulling up asks for page 2 with pi=2&ps=10 in the query, and the count growing from 12
        // to 14 shows its two rows were appended.
        pull(list, true);
        await("page 2", () -> adapter.getCount() == 14);
        assertTrue(server.requests().toString().contains("qt=home&pi=2&ps=10"));
        pull(list, true);
        // The next pull up ends the list with an item of type 12, and the end-notice row is then
        // read at position 14, the fifteenth item.
        await("end notice", () -> adapter.getLastItemType() == 12);
        assertEquals(string(R.string.list_end_notice), text(row(list, 14), R.id.text_list_end_notice));

        // Pulling down reloads page 1 and replaces the rows, so the count drops back from 15 to
        // 12.
        pull(list, false);
        await("refreshed page 1", () -> adapter.getCount() == 12);

        await("cache files", () -> new File(SerializableUtil.SERIALIZABLE_SAVE_DIR, "key_value_page").exists()
                && new File(SerializableUtil.SERIALIZABLE_SAVE_DIR, "key_value_list").exists());
        // The short sleep lets the cache writes finish, since a file exists before its writing is
        // done.
        Thread.sleep(300);
        // A new start: memory is empty and the server is gone, so rows come from the cache file.
        CacheDataManager.removeListByKey(CacheDataManager.KEY_HOME_LIST);
        CacheDataManager.removeListByKey(CacheDataManager.KEY_HOME_PAGE);
        server.stop();
        // With both memory lists cleared and no server, any rows this new activity shows must come
        // from the cache files.
        PullToRefreshBase<?> cached = loadedList(launch(MainActivity.class, new Intent()), HomeFragment.class);
        assertEquals(14, layoutType(cached, 0));
        assertEquals("纯棉圆领T恤", text(row(cached, 2), R.id.value_good_title));
    }

    @Test
    public void platesOpenTheirLists() {
        MainActivity main = launch(MainActivity.class, new Intent());
        PullToRefreshBase<?> list = loadedList(main, HomeFragment.class);
        View plates = row(list, 1);
        // Plates 1, 2 and 4 open BigImageListActivity and plate 3 CategoryListActivity, with
        // intent_type extras 1, 6, 7 and 8; the default -1 below would reveal a missing extra.
        int[] ids = {R.id.plates_01, R.id.plates_02, R.id.plates_03, R.id.plates_04};
        Class<?>[] screens = {BigImageListActivity.class, BigImageListActivity.class,
                CategoryListActivity.class, BigImageListActivity.class};
        int[] types = {1, 6, 7, 8};
        for (int i = 0; i < ids.length; i++) {
            plates.findViewById(ids[i]).performClick();
            // startedIntent consumes each intent, so every round of the loop reads only the click
            // it just made.
            Intent intent = startedIntent(main);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals(types[i], intent.getIntExtra("intent_type", -1));
        }

        // An inexpensive plate that links out opens its url in the goods page.
        adapter(list).mListItems.get(1).plates.get(3).location_type = 1;
        // A fresh row is built after the data change, so its views are bound from the changed
        // item.
        row(list, 1).findViewById(R.id.plates_04).performClick();
        Intent mall = startedIntent(main);
        assertEquals(MallActivity.class.getName(), mall.getComponent().getClassName());
        assertEquals("http://www.shop.example/plate/8.html", mall.getStringExtra(MallActivity.LOAD_URL));

        BigImageListActivity picks = launch(BigImageListActivity.class,
                new Intent().putExtra("intent_type", 1));
        assertEquals(string(R.string.plate_value_title), picks.getSupportActionBar().getTitle());
        // Passing Fragment.class matches any fragment, and the screen's list fragment is the one
        // found.
        PullToRefreshBase<?> picksList = loadedList(picks, Fragment.class);
        assertEquals("机械键盘", text(row(picksList, 0), R.id.value_good_title));
        // The second row is expected to carry the sold-out label text.
        assertEquals(string(R.string.txt_label_sold_out), text(row(picksList, 1), R.id.tv_good_label));

        CategoryListActivity popular = launch(CategoryListActivity.class,
                new Intent().putExtra("intent_type", 7));
        PullToRefreshBase<?> grid = loadedList(popular, Fragment.class);
        assertEquals(2, adapter(grid).getCount());
        assertEquals("空气炸锅", text(row(grid, 0), R.id.grid_view_goods_title));
    }

    @Test
    public void topicBannerOpensTopicListAndTopicPage() throws Exception {
        MainActivity main = launch(MainActivity.class, new Intent());
        // Position 0 holds the topic banner whose image opens the topic list.
        row(loadedList(main, HomeFragment.class), 0).findViewById(R.id.home_img_good_subject).performClick();
        GoodTopicListActivity topics = startNext(main, GoodTopicListActivity.class);
        PullToRefreshBase<?> list = loadedList(topics, Fragment.class);
        assertEquals(3, adapter(list).getCount());
        // This row is built here and clicked only at the end, after the refresh and the recreated
        // activity.
        View topic = row(list, 1);
        assertEquals("围巾背包一次买齐，暖暖过冬。", text(row(list, 0), R.id.tv_good_subject_desc));
        pull(list, false);
        // Counts the requests for topic page 1: one from the first load and one from the pull down
        // makes 2.
        await("topic page 1 again", () -> server.requests().stream().filter(r -> r.contains("qt=topicmore&pi=1&")).count() == 2);

        // Builds a separate topic activity and recreates it, as on a configuration change.
        GoodTopicListActivity turned = Robolectric.buildActivity(GoodTopicListActivity.class).setup().recreate().get();
        assertEquals(1, turned.getSupportFragmentManager().getFragments().size()); // the restored one only

        topic.findViewById(R.id.lay_goods_subject).performClick();
        MallActivity mall = startNext(topics, MallActivity.class);
        // The expected title and url come from the subject that the row put into the intent, so
        // nothing is hard-coded.
        GoodsSubject subject = (GoodsSubject) mall.getIntent().getSerializableExtra("GoodsSubject");
        assertEquals(subject.title, mall.getSupportActionBar().getTitle());
        assertEquals(subject.url, shadowOf((android.webkit.WebView) mall.findViewById(R.id.webview_goods_detail)).getLastLoadedUrl());
        assertShareMenu(mall);
    }

    @Test
    public void goodsRowOpensGoodsPageAndBackFromPushGoesHome() {
        MainActivity main = launch(MainActivity.class, new Intent());
        row(loadedList(main, HomeFragment.class), 2).findViewById(R.id.value_goods_item_parent).performClick();
        MallActivity mall = startNext(main, MallActivity.class);
        assertEquals("纯棉圆领T恤", mall.getSupportActionBar().getTitle());
        assertEquals("http://www.shop.example/goods/101.html",
                shadowOf((android.webkit.WebView) mall.findViewById(R.id.webview_goods_detail)).getLastLoadedUrl());
        assertShareMenu(mall);
        // A normal back finishes the goods page and starts nothing, so startedIntent returns null.
        mall.onBackPressed();
        assertTrue(mall.isFinishing());
        assertEquals(null, startedIntent(mall));

        // The same goods item is reused for a launch marked is_from_push, and back from it starts
        // an intent with the app's home action instead.
        GoodsItem goods = (GoodsItem) mall.getIntent().getSerializableExtra("GoodsItem");
        MallActivity fromPush = launch(MallActivity.class, new Intent().putExtra("GoodsItem", goods)
                .putExtra(MallActivity.LOAD_URL, goods.url).putExtra("is_from_push", true));
        fromPush.onBackPressed();
        assertEquals("com.beltario.specialselling.home", startedIntent(fromPush).getAction());
    }

    /**
     * Fills a menu that belongs to no toolbar and checks only that the share item is present.
     */
    static void assertShareMenu(MallActivity mall) {
        MenuBuilder menu = new MenuBuilder(mall);
        mall.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.menu_action_share) != null);
    }
}
