/*
 * Opens topic screens the way a push does, with a subject carrying only its id, and checks that
 * the screen fetches everything else from the server. It covers the header, goods rows, votes, the
 * bottom link and the big image viewer. openTopic, rows and text are shared with ShareTest. rows
 * waits until the adapter holds more than its header and footer views, then binds each data row in
 * order. loaded tells a real server picture from a placeholder by its 80-pixel width.
 */
package com.beltario.specialselling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltario.specialselling.data.GoodsSubject;
import com.beltario.specialselling.data.GoodsValueableInfo;
import com.beltario.specialselling.helper.GoodsValueableDBHelper;
import com.beltario.specialselling.third.library.gestureimage.FlingAnimation;
import com.beltario.specialselling.third.library.gestureimage.GestureImageView;
import com.beltario.specialselling.ui.MallActivity;
import com.beltario.specialselling.ui.ShowWebImageActivity;
import com.beltario.specialselling.ui.SubjectDetailActivty;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The topic detail opened from a push, and its big image viewer. */
public class TopicDetailTest extends AppTestBase {

    /** Opens a topic as a push does: the subject holds its id alone. */
    static SubjectDetailActivty openTopic(int id) {
        // Only id is set, so every other field the screen shows must come from its own request.
        GoodsSubject pushed = new GoodsSubject();
        pushed.id = id;
        return launch(SubjectDetailActivty.class, new Intent().putExtra("GoodsSubject", pushed));
    }

    /** The topic's rows once they arrived, bound in order: header, goods, vote bar, bottom button. */
    static List<View> rows(SubjectDetailActivty detail) {
        // getRefreshableView gives the inner ListView, whose adapter counts header and footer
        // views as well. Data rows lie between them: with 1 header, 1 footer and 8 entries in all,
        // rows are positions 1 to 6.
        ListView list = ((PullToRefreshListView) detail.findViewById(R.id.listview)).getRefreshableView();
        int first = list.getHeaderViewsCount();
        await("topic rows", () -> list.getAdapter().getCount() > first + list.getFooterViewsCount());
        List<View> rows = new ArrayList<View>();
        for (int i = first; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            // Each row is bound with no convertView, so it is a new view showing the adapter's
            // data at this moment; calling rows again picks up later changes.
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** True once the view shows the server's 80x60 picture rather than a placeholder. */
    private static boolean loaded(ImageView view) {
        // Width 80 matches the server's picture, while a placeholder or non-bitmap drawable gives
        // false.
        return view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 80;
    }

    @Test
    public void pushedTopicShowsHeaderGoodsVotesAndOpensItsPages() {
        SubjectDetailActivty detail = openTopic(901);
        List<View> rows = rows(detail);
        // Six rows: header, three goods, the vote bar and the bottom button.
        assertEquals(6, rows.size());
        View header = rows.get(0);
        assertEquals("冬季保暖专场", text(header, R.id.tv_subject_detail_title));
        assertEquals("天猫 :围巾背包一次买齐，暖暖过冬。", text(header, R.id.tv_subject_detail_content));
        ImageView image = (ImageView) header.findViewById(R.id.img_subject_detail_top);
        await("header image", () -> loaded(image));
        assertEquals("羊毛围巾", text(rows.get(1), R.id.subject_goodlist_good_title));
        assertEquals("￥ 88", text(rows.get(2), R.id.subject_goodlist_good_price));
        assertEquals("青轴87键", text(rows.get(3), R.id.subject_goodlist_good_sumary));

        View bar = rows.get(4);
        // Counts read value then not-value. Tapping not-value and then value changes only one
        // count: not-value goes from 2 to 3 and value stays 25, so the second tap after a choice
        // has no effect.
        assertEquals("25 2", text(bar, R.id.operate_value_counts) + " " + text(bar, R.id.operate_not_value_counts));
        bar.findViewById(R.id.operate_not_value).performClick();
        bar.findViewById(R.id.operate_value).performClick();
        assertEquals("25 3", text(bar, R.id.operate_value_counts) + " " + text(bar, R.id.operate_not_value_counts));
        // Rebinding shows the same counts, so the vote lives in the data and not only in the row
        // view. The choice is also saved in GoodsValueableDBHelper for topic 901 and reaches the
        // server's count.
        View rebound = rows(detail).get(4);
        assertEquals("25 3", text(rebound, R.id.operate_value_counts) + " " + text(rebound, R.id.operate_not_value_counts));
        assertEquals(R.drawable.btn_not_value_press,
                shadowOf(bar.findViewById(R.id.operate_not_value).getBackground()).getCreatedFromResId());
        assertEquals(GoodsValueableInfo.USER_OPEARATE_UNVALUE,
                GoodsValueableDBHelper.getInstance().getUserOperateInfoById(901).userOperateType);
        await("server count", () -> server.topic(901).get("unValueNumber").getAsInt() == 3);
        assertEquals(25, server.topic(901).get("valueNumber").getAsInt());

        // The bottom button opens the topic's web page in MallActivity.
        rows.get(5).findViewById(R.id.flow_bottom_button).performClick();
        Intent mall = startedIntent(detail);
        assertEquals(MallActivity.class.getName(), mall.getComponent().getClassName());
        assertEquals("http://www.shop.example/topic/901.html", mall.getStringExtra(MallActivity.LOAD_URL));

        // Tapping the header image starts ShowWebImageActivity with the image urls as a comma list
        // and position 0.
        image.performClick();
        Intent big = shadowOf(detail).peekNextStartedActivity();
        assertEquals("http://img.shop.example/t/901.png", big.getStringExtra("image_urls").split(",")[0]);
        assertEquals(0, big.getIntExtra("position", -1));
        // startNext launches the intent just checked; the pager opens on the first image, and the
        // test waits until that image has loaded its picture.
        ViewPager pager = (ViewPager) startNext(detail, ShowWebImageActivity.class).findViewById(R.id.vp_web_image);
        assertEquals(0, pager.getCurrentItem());
        await("big image", () -> pager.getChildCount() > 0 && loaded((GestureImageView) pager.getChildAt(0)));
        // A horizontal fling at 2000 on the loaded image must still report running after one 16 ms
        // frame.
        FlingAnimation level = new FlingAnimation(); // a level fling goes on past its first frame
        level.setVelocityX(2000);
        assertTrue(level.update((GestureImageView) pager.getChildAt(0), 16));
    }
}
