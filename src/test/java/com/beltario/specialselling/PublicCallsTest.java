/*
 * Calls public entry points directly rather than through a screen. It covers the topic share
 * dialogs and a screen-ad request, and it checks that the cache manager keeps lists in memory and
 * in files. It also turns a drawable into a bitmap and registers and removes a connection
 * listener. It uploads the error log, which is deleted on success and kept on failure. Finally it
 * enqueues downloads whose completion opens the package installer. A Robolectric shadow lets any
 * download folder be used under external storage.
 */
package com.beltario.specialselling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.widget.EditText;
import android.widget.TextView;

import com.beltario.specialselling.data.GoodsSubject;
import com.beltario.specialselling.net.ConnectChangeListener;
import com.beltario.specialselling.net.MyDownloadManager;
import com.beltario.specialselling.net.NetConnectTask;
import com.beltario.specialselling.net.NetworkUtil;
import com.beltario.specialselling.ui.AboutActivity;
import com.beltario.specialselling.util.CacheDataManager;
import com.beltario.specialselling.util.KingsErrorRecord;
import com.beltario.specialselling.util.SerializableUtil;
import com.beltario.specialselling.util.SystemUtil;
import com.beltario.specialselling.view.GoodTopicSharedDialog;
import com.beltario.specialselling.view.GoodTopicSharedWeboDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import cn.sharesdk.framework.ShareSDK;

/** The public calls that no screen reaches. */
public class PublicCallsTest extends AppTestBase {

    @Test
    public void topicShareDialogsHandTheTopicToTheSdk() {
        Activity host = launch(AboutActivity.class, new Intent());
        GoodsSubject topic = new GoodsSubject();
        topic.title = "冬季保暖专场";
        topic.share_url = "http://www.shop.example/s/t901";
        topic.image = "http://img.shop.example/t/901.png";
        // The expected share text is the resource formatted with the topic title, and the same
        // text is used for both dialogs.
        String text = string(R.string.txt_good_topic_share_info, topic.title);

        GoodTopicSharedDialog dialog = new GoodTopicSharedDialog(host, topic, new Handler());
        dialog.show();
        dialog.findViewById(R.id.LinearLayout_qq).performClick();
        assertEquals("QQ", ShareSDK.lastPlatform);
        assertEquals(text, ShareSDK.lastShare.text);
        assertEquals(topic.share_url, ShareSDK.lastShare.titleUrl);
        assertEquals(topic.image, ShareSDK.lastShare.imageUrl);

        GoodTopicSharedWeboDialog weibo = new GoodTopicSharedWeboDialog(host, topic, new Handler());
        weibo.show();
        assertEquals(text, ((EditText) weibo.findViewById(R.id.et_feed_content)).getText().toString());
        // The counter shows 140 minus the text length, so a 20-character text would read as 120.
        assertEquals(string(R.string.share_weibo_edittext_info, 140 - text.length()),
                ((TextView) weibo.findViewById(R.id.edit_watch_textview)).getText().toString());
        weibo.findViewById(R.id.share_action_share).performClick();
        // The weibo share sends the edited text with the share url appended directly, with no
        // separator.
        assertEquals(text + topic.share_url, ShareSDK.lastShare.text);
    }

    @Test
    public void screenAdRequestReachesTheServer() {
        NetworkUtil.requestScreenAd(RuntimeEnvironment.getApplication(), "{}");
        // The url is matched literally, double slash included, as the request sends it.
        await("ad request", () -> server.requests().toString().contains("http://api.example//Advertisement.json"));
    }

    @Test
    public void cacheKeepsListsInMemoryAndInFiles() {
        ArrayList<String> rows = new ArrayList<String>();
        rows.add("row");
        assertFalse(CacheDataManager.isAllDataExits());
        CacheDataManager.setListCacheAndWriteByKey(CacheDataManager.KEY_HOME_LIST, rows);
        CacheDataManager.setListCacheAndWriteByKey(CacheDataManager.KEY_HOME_PAGE, rows);
        assertEquals(rows, CacheDataManager.getListByKey(CacheDataManager.KEY_HOME_LIST));
        // The files are written in the background, so the test waits for both before checking
        // them.
        await("cache files", CacheDataManager::isAllDataExits);
        // The test expects 2 from isDataValidate for a list that was just written.
        assertEquals(2, CacheDataManager.isDataValidate(CacheDataManager.KEY_HOME_LIST));

        CacheDataManager.removeListByKey(CacheDataManager.KEY_HOME_LIST);
        assertNull(CacheDataManager.getListByKey(CacheDataManager.KEY_HOME_LIST));
        // With memory cleared, this call falls back to the cache file and returns a list equal to
        // the one written.
        assertEquals(rows, CacheDataManager.getListCacheOrLoadSeriaByKey(CacheDataManager.KEY_HOME_LIST));
        CacheDataManager.deleteSeriaFile(CacheDataManager.KEY_HOME_LIST);
        assertFalse(new File(SerializableUtil.SERIALIZABLE_SAVE_DIR, CacheDataManager.KEY_HOME_LIST).exists());
    }

    @Test
    public void anyDrawableBecomesABitmap() {
        // A ColorDrawable has no intrinsic size (-1), yet the bitmap still comes out 1 pixel wide.
        assertEquals(1, SystemUtil.drawableToBitmap(new ColorDrawable(Color.RED)).getWidth());
    }

    @Test
    public void connectChangeListenersAreKeptUntilRemoved() {
        // contains compares by identity here, so the same lambda instance must be used for adding,
        // checking and removing.
        ConnectChangeListener.ConnectChangeListenerInterface listener = () -> { };
        ConnectChangeListener.getInstance().setListener(listener);
        assertTrue(ConnectChangeListener.getInstance().getListeners().contains(listener));
        ConnectChangeListener.getInstance().remove(listener);
        assertFalse(ConnectChangeListener.getInstance().getListeners().contains(listener));
    }

    @Test
    public void errorLogIsUploadedThenDeletedAndKeptWhenUploadFails() throws Exception {
        File log = new File(KingsErrorRecord.ERROR_LOG_PATH);
        // Passes whether the file is new or already existed.
        assertTrue(log.createNewFile() || log.exists());
        NetworkUtil.requestUploadError(RuntimeEnvironment.getApplication(), "崩溃日志");
        // A successful upload deletes the log, and the server records the posted text under log.
        await("log uploaded and deleted", () -> !log.exists());
        assertEquals(Collections.singletonList("崩溃日志"), server.posted("log"));

        server.stop();
        // createNewFile must return true here because the successful upload removed the file.
        assertTrue(log.createNewFile());
        NetConnectTask task = NetworkUtil.requestUploadError(RuntimeEnvironment.getApplication(), "崩溃日志");
        // With nothing deleted there is nothing to wait for, so the test waits for the task to
        // finish and then checks that the log is still there.
        await("upload failed", () -> task.getStatus() == AsyncTask.Status.FINISHED);
        assertTrue(log.exists());
    }

    /**
     * The host's part: a device on legacy storage (this app targets SDK 22) takes any folder under
     * external storage, where Robolectric's request takes only the standard ones.
     */
    @Implements(DownloadManager.Request.class)
    public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
        @RealObject
        private DownloadManager.Request request;

        /**
         * Puts any dirType, such as .download, under the external storage root, and returns the
         * real request so call chains keep working.
         */
        @Implementation
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            setDestinationFromBase(new File(Environment.getExternalStorageDirectory(), dirType), subPath);
            return request;
        }
    }

    @Test
    @Config(shadows = LegacyStorageRequest.class)
    public void downloadIsEnqueuedAndOpensTheInstallerWhenComplete() {
        Context app = RuntimeEnvironment.getApplication();
        MyDownloadManager.getInstance().download(app, "http://api.vendor.example/apk/shop-1.1.apk?appid=7");
        // Two downloads of the same file with different appid values both get enqueued, giving two
        // rows in the query.
        MyDownloadManager.getInstance().download(app, "http://api.vendor.example/apk/shop-1.1.apk?appid=8");
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = manager.query(new DownloadManager.Query());
        assertEquals(2, cursor.getCount());
        while (cursor.moveToNext()) { // the second download still opens the installer
            long id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
            DownloadManager.Request request = shadowOf(manager).getRequest(id);
            // The download url gains an imei parameter after the original query.
            assertTrue(shadowOf(request).getUri().toString().matches("http://api\\.vendor\\.example/apk/shop-1\\.1\\.apk\\?appid=[78]&imei=.*"));
            // The file name comes from the url path without its query, so both downloads point at
            // the same destination.
            assertEquals(Environment.getExternalStorageDirectory().getPath() + "/.download/shop-1.1.apk",
                    shadowOf(request).getDestination().getPath());

            // Marks the download successful and then broadcasts completion with its id; idleFor(0)
            // lets the receiver run before the installer intent is read.
            shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            idleFor(0);
            Intent installer = shadowOf((android.app.Application) app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, installer.getAction());
            assertEquals("application/vnd.android.package-archive", installer.getType());
        }
    }
}
