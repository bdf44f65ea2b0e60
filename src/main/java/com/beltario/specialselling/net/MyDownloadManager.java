/*
 * Downloads an app package through the system DownloadManager and opens the installer when the
 * download finishes. download extends the URL with device parameters and a timestamp, enqueues it,
 * and maps the download id to the appid query value. When the first id is recorded, it registers a
 * single completion receiver. The receiver passes each finished id to queryDownloadStatus, which
 * opens the file on success and unregisters the receiver once no ids remain.
 */
package com.beltario.specialselling.net;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.util.HashMap;

/**
 * 升级系统下载应用管理类
 * 
 */
public class MyDownloadManager {

	private static MyDownloadManager downLoadManager = new MyDownloadManager();

	/**
	 * Pending download ids, each mapped to the appid of its request; receiver registration follows
	 * this map becoming non-empty and then empty.
	 */
	private HashMap<Long, String> urls = new HashMap<Long, String>();

	private DownloadManager dm = null;

	private static final int DOWNLOAD_START = 1;
	@SuppressWarnings("unused")
	private static final int DOWNLOAD_CANCEL = 2;
	private static final int DOWNLOAD_FAILED = 3;
	private static final int DOWNLOAD_SUCCESS = 4;

	public static MyDownloadManager getInstance() {
		return downLoadManager;
	}

	/**
	 * 根据用户的选择，做相应的记录，需要传入URL和名字
	 * 
	 * @param url
	 * @param context
	 */
	public void download(Context context, String url) {

		// The URL must already contain "?", because getParams starts with "&" and the "?" lookup
		// below would otherwise return -1 and make substring throw.
		url =  url + NetworkUtil.getParams(context) +  "&time="
				+ System.currentTimeMillis() / 1000;

		// Spaces are escaped so that Uri.parse sees a single valid path and query.
		url = url.replace(" ", "%20");

		dm = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
				| DownloadManager.Request.NETWORK_WIFI);
		request.setAllowedOverRoaming(false);
		// 这是移到正在下载
		request.setTitle("正在为您下载应用");

		// The saved file name is the last path segment, so for ".../app.apk?x=1&..." the query is
		// dropped and the file is "app.apk".
		request.setDestinationInExternalPublicDir("/.download/",
				Uri.parse(url).getLastPathSegment());

		// Example: a query "?x=1&appid=42&imei=..." stores the id with the value "42".
		long id = dm.enqueue(request);

		// 添加进入一个列表中
		urls.put(id, getAppIdFromParams(url.substring(url.indexOf("?"))));

		// 监听下载完成广播; one registration serves every download that is running
		if (urls.size() == 1) {
			context.getApplicationContext().registerReceiver(receiver,
					new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		}
	}

	/**
	 * Splits on "&" and returns the text after the first "=" of the first piece that contains
	 * "appid". If no piece matches, it returns an empty string.
	 */
	private static String getAppIdFromParams(String strings) {

		String[] params = strings.split("&");

		String ret = "";

		for (String s : params) {

			if (s.contains("appid")) {
				ret = s.substring(s.indexOf("=") + 1, s.length());
				break;
			}

		}

		return ret;
	}

	/**
	 * dm stays null until download has been called at least once, and in that case nothing is
	 * done.
	 */
	private void queryDownloadStatus(Context context, long id) {

		if (null != dm) {
			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(id);
			Cursor c = dm.query(query);
			if (c.moveToFirst()) {
				int statusIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);

				switch (c.getInt(statusIndex)) {
				case DownloadManager.STATUS_SUCCESSFUL:
					Log.v("wmm",
							"下载完成"
									+ c.getString(c
											.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME)));

					String appname = urls.get(id);
					String filename = c.getString(c
							.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));

					// 弹到提示用户更新
					openDownloadFile(context, filename);
					break;
				case DownloadManager.STATUS_FAILED:
					Log.v("wmm", id + ">>>>>STATUS_FAILED");
					break;
				}
			}
			c.close();
			// A finished, failed or cancelled download is done; the receiver stays while others run.
			if (urls.remove(id) != null && urls.isEmpty()) {
				context.unregisterReceiver(receiver);
			}
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Uses 0 when the extra is missing; 0 matches no entry in the map.
			long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			Log.v("intent", "" + id);
			queryDownloadStatus(context, id);
		}
	};

	/**
	 * 安装程序
	 * 
	 * @param context
	 * @param filename
	 */
	private void openDownloadFile(Context context, String filename) {
		// FLAG_ACTIVITY_NEW_TASK is required because the context here comes from a broadcast, not
		// from an activity.
		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.addCategory(android.content.Intent.CATEGORY_DEFAULT);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(filename)),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

}
