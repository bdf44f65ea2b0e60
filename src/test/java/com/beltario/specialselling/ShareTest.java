/*
 * Checks what the share dialogs hand to ShareSDK, whose lastPlatform and lastShare hold the last
 * platform name and share parameters and are asserted after each tap. openGoods starts the goods
 * page as a tapped row would, and shareFromMenu builds the options menu and selects its share
 * item. tap clicks a platform on the latest share dialog and checks that the dialog closes. The
 * topic test reuses TopicDetailTest to open topic 902 and reach its share button.
 */
package com.beltario.specialselling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v7.view.menu.MenuBuilder;
import android.view.View;

import com.beltario.specialselling.data.GoodsItem;
import com.beltario.specialselling.ui.MallActivity;
import com.beltario.specialselling.util.JsonParse;
import com.beltario.specialselling.view.GoodsSharedDialog;
import com.beltario.specialselling.view.GoodsSharedWeboDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.sharesdk.framework.ShareSDK;

/** Sharing a goods from its page and a topic from its detail screen. */
public class ShareTest extends AppTestBase {

    /** The goods page as a tap on a goods row opens it. */
    private MallActivity openGoods(int id) {
        // The goods JSON is parsed into the same GoodsItem type the list holds, and both the item
        // and its url go in the intent, giving the page the text and link it shares.
        GoodsItem goods = JsonParse.gsonToObject(server.goods(id).toString(), GoodsItem.class);
        return launch(MallActivity.class, new Intent().putExtra(MallActivity.LOAD_URL, goods.url)
                .putExtra("GoodsItem", goods));
    }

    private static void shareFromMenu(MallActivity mall) {
        // A MenuBuilder is filled by the activity's own onCreateOptionsMenu, so the real share
        // item can be found by id and passed to onOptionsItemSelected.
        MenuBuilder menu = new MenuBuilder(mall);
        mall.onCreateOptionsMenu(menu);
        mall.onOptionsItemSelected(menu.findItem(R.id.menu_action_share));
    }

    /** Taps a platform on the share dialog just opened; the dialog closes. */
    private static void tap(int platform) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof GoodsSharedDialog && dialog.isShowing());
        // idleFor(100) lets the click's posted work run, after which the dialog must be dismissed.
        dialog.findViewById(platform).performClick();
        idleFor(100);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void goodsShareHandsTheSdkTextAndUrls() {
        MallActivity mall = openGoods(101);
        shareFromMenu(mall);
        tap(R.id.LinearLayout_qq);
        assertEquals("QQ", ShareSDK.lastPlatform);
        // QQ gets the bracketed title as text and the goods page url as titleUrl, and a success
        // toast follows.
        assertEquals("【纯棉圆领T恤 39 包邮】", ShareSDK.lastShare.text);
        assertEquals("http://www.shop.example/goods/101.html", ShareSDK.lastShare.titleUrl);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // Once a package named com.tencent.mm is registered, the wechat entry shares to
        // WechatMoments with the unbracketed title and the short /s/ url.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        shadowOf(mall.getPackageManager()).installPackage(wechat);
        shareFromMenu(mall);
        tap(R.id.LinearLayout_wechat);
        assertEquals("WechatMoments", ShareSDK.lastPlatform);
        assertEquals("纯棉圆领T恤39包邮", ShareSDK.lastShare.title);
        assertEquals("http://www.shop.example/s/101", ShareSDK.lastShare.url);

        // lastShare is cleared so that the null check below proves goods 103 shared nothing. Its
        // share is refused with the invalid-share toast, and no dialog stays open.
        ShareSDK.lastShare = null;
        shareFromMenu(openGoods(103));
        assertEquals(string(R.string.txt_share_invalid), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, ShareSDK.lastShare);
    }

    @Test
    public void topicShareUsesTheServersSubjectAndWeiboCountsDown() {
        // rows ends with the vote bar and then the bottom button, so size minus 2 is the vote bar
        // holding the share button.
        List<View> rows = TopicDetailTest.rows(TopicDetailTest.openTopic(902));
        View share = rows.get(rows.size() - 2).findViewById(R.id.operate_share);
        share.performClick();
        tap(R.id.linearLayout_qzone);
        assertEquals("QZone", ShareSDK.lastPlatform);
        // The text and short url come from the server's subject 902, not from the bare pushed
        // subject.
        assertEquals("居家好物,快去看看吧", ShareSDK.lastShare.text);
        assertEquals("http://www.shop.example/s/t902", ShareSDK.lastShare.titleUrl);

        share.performClick();
        // The weibo entry does not share at once. It opens an edit dialog holding the text and a
        // counter of characters left out of 140; a 40-character text would show 100 left.
        tap(R.id.linearLayout_sinaweb);
        Dialog weibo = ShadowDialog.getLatestDialog();
        assertTrue(weibo instanceof GoodsSharedWeboDialog && weibo.isShowing());
        View form = weibo.getWindow().getDecorView();
        String text = "我在@示例商城 #每天值得买#上看见这个(居家好物,快去看看吧),快去看看吧!";
        assertEquals(text, TopicDetailTest.text(form, R.id.et_feed_content));
        assertEquals(string(R.string.share_weibo_edittext_info, 140 - text.length()),
                TopicDetailTest.text(form, R.id.edit_watch_textview));
        form.findViewById(R.id.share_action_share).performClick();
        assertEquals("SinaWeibo", ShareSDK.lastPlatform);
        // The shared text is the edited text followed by the topic's short url.
        assertEquals(text + "http://www.shop.example/s/t902", ShareSDK.lastShare.text);
        assertTrue(weibo.isShowing()); // open while the share runs, closed once it reports back
        // idleFor(0) runs the posted share result, which closes the dialog.
        idleFor(0);
        assertFalse(weibo.isShowing());
    }
}
