/*
 * Downloads an update package over a plain URL connection and reports progress and completion
 * through notifications and through handlers supplied by callers. checkUpdate fetches the update
 * info, parses its clinfo object into the shared static updateInfo and posts MSG_UPDATE_CLIENT.
 * That handler case deletes a stored package whose MD5 no longer matches and tells the caller's
 * handler to offer the update. A bound client then calls DownloadBinder.start, which runs
 * startDownload on a new thread; that thread posts message codes to the handler field, which
 * updates the notification and forwards progress and finish events to the handler passed to start.
 * The static flags isUpdating, cancelled and isClientDownloadFinish carry the state shared by the
 * download thread, both handlers and outside callers.
 */
package com.beltario.specialselling.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.beltario.specialselling.MyApplication;
import com.beltario.specialselling.R;
import com.beltario.specialselling.data.UpdateInfo;
import com.beltario.specialselling.net.NetConnectTask;
import com.beltario.specialselling.net.NetworkUtil;
import com.beltario.specialselling.ui.ApkInstallActivity;
import com.beltario.specialselling.util.DateUtil;
import com.beltario.specialselling.util.FileUtils;
import com.beltario.specialselling.util.JsonParse;
import com.beltario.specialselling.util.MakeFileHash;
import com.beltario.specialselling.util.MyLog;
import com.beltario.specialselling.util.SdcardFileUtil;
import com.beltario.specialselling.util.SharedPrefManager;
import com.beltario.specialselling.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

import org.json.JSONObject;

public class UpdateDownloadService extends Service {

	public static final int MSG_UPDATE_CLIENT_PROGRESS = 4;
	public static final int MSG_UPDATE_CLIENT_DOWNLOADFINISH = 5;
	public static final int MSG_UPDATE_CLIENT = 3;
	public static final int MSG_UPDATE_FAILED = 6;
	/**
	 * Serves both as the id of the progress notification and as the handler code for a progress
	 * step; NOTIFY_OK_ID likewise doubles as the finish code and the id of the install
	 * notification.
	 */
	private static final int NOTIFY_DOW_ID = 0;
	public static final String TAG = "UpdateDownload";
	public static final int UPDATE_NORMAL_CODE = 3;
	public static final int UPDATE_FORCE_CODE = 1;// 强制升级
	public static final int UPDATE_REC_CODE = 2;
	public static final int UPDATE_NO_UP_CODE = 0;// 不需升级
	private static final int NOTIFY_OK_ID = 1;
	/**
	 * The package file name, used both in the update directory and in the internal files
	 * directory.
	 */
	public static String APKNAME = "2D4Eg3S5aBme2DC3BEnterBuy.apk";
	/**
	 * Holds the expected byte total, taken from the content length or else from updateInfo.length;
	 * the running total of bytes written; and the last percent reported.
	 */
	private int fileSize;
	private int downSize;
	private int progress;
	private Notification mNotification;
	private NotificationManager mNotificationManager;
	private File downFile;
	private Context mContext = this;
	/**
	 * mainHandler receives progress and finish events from the caller of start, while mHandler
	 * receives check results from the caller of checkUpdate.
	 */
	private Handler mainHandler;
	private Handler mHandler;
	private DownloadBinder binder = new DownloadBinder();
	/**
	 * Holds the byte count of the most recent read; it is -1 until a download resets it to 0.
	 */
	private int readSize = -1;

	public static UpdateInfo updateInfo;

	public static boolean isClientDownloadFinish = false;

	public static boolean isMainExists = false;
	public static boolean isUpdating = false;

	public static boolean isSildeDownloading = false;
	/**
	 * Created while the service object is built, so messages posted from the download thread are
	 * handled on that thread's looper rather than on the download thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NOTIFY_DOW_ID:
				// The percent is forwarded before the notification branch, so the caller is
				// updated even when no notification is shown.
				if (mainHandler != null) {
					Message msg0 = handler.obtainMessage();
					msg0.what = MSG_UPDATE_CLIENT_PROGRESS;
					msg0.arg1 = progress;
					mainHandler.sendMessage(msg0);
				}
				// A failure while updating the notification is swallowed, so progress messages
				// keep reaching the caller.
				if (!isSilentUpdate() && !isSildeDownloading) {
					try {
						RemoteViews contentView = mNotification.contentView;
						contentView.setTextViewText(R.id.rate, "速度:"
								+ (readSize >= 0 ? readSize / 1024 : 0) + "k/s"
								+ "   进度:" + msg.arg1 + "%");
						contentView.setProgressBar(R.id.progress, 100,
								msg.arg1, false);
						mNotificationManager.notify(NOTIFY_DOW_ID,
								mNotification);
					} catch (Exception e) {
					}
				} else {
					isUpdating = true;
					isSildeDownloading = true;
				}
				break;
			// Finish: the flags are cleared, the download is marked finished, and the progress
			// notification is replaced by the tap-to-install notification built by
			// createNotification.
			case NOTIFY_OK_ID:
				isUpdating = false;
				isSildeDownloading = false;
				isClientDownloadFinish = true;
				// 取消通知
				if (mainHandler != null) {
					mainHandler.sendEmptyMessage(MSG_UPDATE_CLIENT_DOWNLOADFINISH);
				}
				if (isSilentUpdate()) {
					mNotificationManager.cancel(NOTIFY_DOW_ID);
				} else {
					mNotificationManager.cancel(NOTIFY_DOW_ID);
					createNotification(NOTIFY_OK_ID);
				}

				break;
			// Code 2 ends a cancelled or failed download: the progress notification goes away and
			// the caller is told the download ended, but isClientDownloadFinish is left as it was.
			case 2:
				isUpdating = false;
				if (mainHandler != null) {
					mainHandler.sendEmptyMessage(MSG_UPDATE_CLIENT_DOWNLOADFINISH);
				}
				mNotificationManager.cancel(NOTIFY_DOW_ID);
				break;
			case MSG_UPDATE_CLIENT:
				MyLog.d(TAG, "handler message update callback");
				// A stored package whose MD5 differs from the freshly fetched hash is deleted
				// before the caller is prompted, so a stale file is not offered.
				if (isNewApkExists() && !isNewApkHashRight()) {
					MyLog.d(TAG, "touch delete file");
					(new File(getNewApkFilePath())).delete();
				}
				handleMarketUpdateNotify();
				break;
			// Check failures are passed on to the handler given to checkUpdate.
			case MSG_UPDATE_FAILED:
				isUpdating = false;
				MyLog.e(TAG, "MSG_UPDATE_FAILED");
				if (mHandler != null) {
					mHandler.sendEmptyMessage(MSG_UPDATE_FAILED);
				}
				break;
			// Code 4 installs downFile directly, so downFile must already have been set by
			// startDownload.
			case 4:
				isUpdating = false;
				Util.installApkByUser(MyApplication.getInstance(),
						downFile.getAbsolutePath());
				if (mainHandler != null) {
					mainHandler.sendEmptyMessage(MSG_UPDATE_CLIENT_DOWNLOADFINISH);
				}
				break;
			}
		};
	};

	/**
	 * Reports download errors with a toast: 0 for URL or other connection errors, 1 for I/O
	 * failures or a hash mismatch, 2 for lack of storage space. Every path clears isUpdating and
	 * then posts code 2, so the notification is removed and the caller learns the download ended.
	 */
	private Handler handMessage = new Handler() {
		public void handleMessage(Message msg) {
			isUpdating = false;
			switch (msg.what) {

			case 0:
				Toast.makeText(mContext, R.string.notify_app_update_conn_fail,
						Toast.LENGTH_SHORT).show();
				// The partial file is removed so a later run does not take it for a finished
				// package.
				if (downFile != null && downFile.exists()) {
					downFile.delete();
				}
				break;
			case 1:
				Toast.makeText(mContext, R.string.notify_app_update_down_fail,
						Toast.LENGTH_SHORT).show();
				if (downFile != null && downFile.exists()) {
					downFile.delete();
				}
				break;

			case 2:
				Toast.makeText(getApplicationContext(),
						R.string.notify_app_update_no_storage_space,
						Toast.LENGTH_LONG).show();
				break;
			}
			handler.sendEmptyMessage(2);
		};
	};

	/**
	 * Forwards to the check caller only when updateInfo was parsed; a response without clinfo
	 * leaves it null, which is only logged.
	 */
	private void handleMarketUpdateNotify() {

		UpdateInfo info = updateInfo;
		if (info == null) {
			MyLog.d(TAG, "silent update  is null");
		} else if (info != null) {
			MyLog.d(TAG, "show update dailog");
			if (mHandler != null) {
				mHandler.sendEmptyMessage(MSG_UPDATE_CLIENT);
			}

		}
	}

	public static boolean isNewApkExists() {
		File downFile = new File(getNewApkFilePath());
		return downFile.exists();
	}

	/**
	 * Recomputes the MD5 of the file at the update path on every call and compares it with the
	 * hash from the last parsed update info.
	 */
	public static boolean isNewApkHashRight() {
		File downFile = new File(getNewApkFilePath());
		MyLog.d(TAG, "getFileMD5 = " + MakeFileHash.getFileMD5(downFile.getAbsolutePath()) + ",hash = "
						+ (updateInfo == null ? "" : updateInfo.hash));
		return MakeFileHash.getFileMD5(downFile.getAbsolutePath()).equals(
				updateInfo == null ? "" : updateInfo.hash);
	}

	/**
	 * Always resolves inside SdcardFileUtil.getUpdatePath(), never inside the internal files
	 * directory that startDownload can choose instead.
	 */
	public static String getNewApkFilePath() {
		String apkFilename = APKNAME;

		String apkPath = SdcardFileUtil.getUpdatePath()
				+ java.io.File.separator + apkFilename;
		return apkPath;
	}

	public void onCreate() {
		super.onCreate();
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// cancelled starts true, so no download loop is treated as running until start clears it.
		cancelled = true;
	};

	public IBinder onBind(Intent intent) {
		return binder;
	}

	public void onDestroy() {
		cancelled = true;
		// Dropping the pending messages keeps queued progress or finish steps from touching the
		// notification after the service is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	public boolean isSilentUpdate() {
		return false;
	}

	/**
	 * NOTIFY_DOW_ID builds an ongoing progress notification with an empty intent and is skipped
	 * when a valid package already exists. NOTIFY_OK_ID builds an auto-cancelling notification
	 * that opens ApkInstallActivity with the file path, then stops the service.
	 */
	private void createNotification(int notifyId) {
		if ((!isSilentUpdate())) {
			switch (notifyId) {
			case NOTIFY_DOW_ID:
				// isExistDownApk reads downFile, so startDownload must assign it before this
				// notification is requested.
				if ((!isSilentUpdate()) && (!isExistDownApk())) {
					int icon = R.drawable.icon_notify;
					CharSequence tickerText = getString(R.string.notify_update_downloading_now);
					long when = System.currentTimeMillis();
					mNotification = new Notification(icon, tickerText, when);
					mNotification.flags = Notification.FLAG_ONGOING_EVENT;
					RemoteViews contentView = new RemoteViews(
							mContext.getPackageName(),
							R.layout.download_notification_layout);
					contentView.setTextViewText(R.id.fileName,
							getString(R.string.notify_app_updateing_notifcation));
					mNotification.contentView = contentView;
					Intent intent = new Intent();
					PendingIntent contentIntent = PendingIntent.getActivity(
							mContext, 0, intent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					mNotification.contentIntent = contentIntent;
				} else {
					return;
				}
				break;
			case NOTIFY_OK_ID:
				int bigIcon = R.drawable.icon_notify;
				CharSequence bigTickerText = (isSilentUpdate() && isExistDownApk()) ? "版本更新"
						: "每天值得买下载完毕";
				long bigWhen = System.currentTimeMillis();

				mNotification = new Notification(bigIcon, bigTickerText,
						bigWhen);
				RemoteViews contentView1 = new RemoteViews(getPackageName(),
						R.layout.custom_notify);
				mNotification.contentView = contentView1;
				mNotification.flags = Notification.FLAG_AUTO_CANCEL;
				Intent i = new Intent(MyApplication.getInstance(),ApkInstallActivity.class);
				i.putExtra("ext_install_file",
						downFile.getAbsolutePath());
				i.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				PendingIntent contentInten2 = PendingIntent.getActivity(
						mContext, 0, i,
						0);
				mNotification.contentIntent = contentInten2;

				String title = (isSilentUpdate() && isExistDownApk()) ? "版本更新"
						: "每天值得买下载完成";
				String desc = (isSilentUpdate() && isExistDownApk()) ? "已为您准备好每天值得买新版本！单击以安装"
						: "新版本每天值得买已下载完毕，点击立即安装";

				mNotification.contentView
						.setTextViewText(R.id.tv_notify_title, title);
				mNotification.contentView.setTextViewText(R.id.tv_notify_desc,
						desc);
				mNotification.contentView
						.setTextViewText(R.id.tv_notify_time, DateUtil
								.getFormatDateTime(new Date(), "hh:mm"));
				// The service stops once the finish notification is prepared, and cancelled is set
				// so that isCancelled reports no running download.
				UpdateDownloadService.this.stopSelf();
				cancelled = true;
				break;

			}

			mNotificationManager.notify(notifyId, mNotification);
		}
	}

	public static volatile boolean cancelled = false;

	/**
	 * Resets the counters, connects, picks the destination file, and then either reuses a valid
	 * existing package or streams the response to disk, reporting the outcome through handler or
	 * handMessage.
	 */
	private void startDownload(String dowUrl) {

		InputStream is = null;
		FileOutputStream fos = null;
		try {
			fileSize = 0;
			readSize = 0;
			downSize = 0;
			progress = 0;
			URL myURL = new URL(dowUrl);
			URLConnection conn = myURL.openConnection();
			// Asking for identity encoding keeps the content length equal to the bytes actually
			// read, so the percent can reach 100.
			conn.setRequestProperty("Accept-Encoding", "identity");
			conn.connect();
			fileSize = conn.getContentLength();
			// Without a content length the size from the update info is used for the progress.
			if (fileSize <= 0 && updateInfo != null) {
				fileSize = (int) updateInfo.length;
			}

			String apkFilename = APKNAME;
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {// 检查SD卡是否挂载
				// get the free size of sd card
				if (Util.getSDCardAvailableSpace() <= fileSize) {
					downFile = new File(getFilesDir() + File.separator
							+ apkFilename);
				} else {
					String downloadDir = SdcardFileUtil.getUpdatePath();
					File file = new File(downloadDir);
					if (!file.exists()) {
						file.mkdirs();
					}
					downFile = new File(file.getAbsolutePath()
							+ java.io.File.separator + apkFilename);
				}
			} else {
				downFile = new File(getFilesDir() + File.separator + apkFilename);
			}

			is = conn.getInputStream();
			if (is == null) {
				MyLog.d("tag", "error");
				throw new RuntimeException("stream is null");
			}

			// A leftover file whose MD5 does not match the update hash is deleted first. If a file
			// remains and parses as a package with a version code above zero, the download is
			// skipped and finish is reported at once.
			if (downFile != null) {
				if (updateInfo != null) {
					String hash = updateInfo.hash;
					if (!MakeFileHash.getFileMD5(downFile.getAbsolutePath())
							.equals(hash)) {
						downFile.delete();
					}
				}
				if (downFile.exists()
						&& FileUtils.getApkFileVcode(mContext,
								downFile.getAbsolutePath()) > 0) {
					handler.sendEmptyMessage(NOTIFY_OK_ID);
				} else {
					downFile.delete();
					createNotification(NOTIFY_DOW_ID);
					fos = new FileOutputStream(downFile);
					// The loop tests cancelled before each read, so a cancel takes effect at the
					// next chunk of at most 1 MB.
					byte[] buf = new byte[1024 * 1024];
					while (!cancelled && (readSize = is.read(buf)) != -1) {
						fos.write(buf, 0, readSize);
						downSize += readSize;
						sendMessage(NOTIFY_DOW_ID);
					}
					// The stream is closed before hashing so every byte is on disk. Setting it to
					// null keeps finally from closing it again.
					fos.close();
					fos = null;
					// A cancelled partial file is deleted, while a completed file with the wrong
					// MD5 is reported as download failure code 1.
					if (cancelled) {
						handler.sendEmptyMessage(2);
						downFile.delete();
					} else if (updateInfo != null
							&& !MakeFileHash.getFileMD5(
									downFile.getAbsolutePath()).equals(
									updateInfo.hash)) {
						downFile.delete();
						handMessage.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(NOTIFY_OK_ID);
					}
				}
			}
		} catch (MalformedURLException e) {
			handMessage.sendEmptyMessage(0);
		} catch (IOException e) {
			e.printStackTrace();
			handMessage.sendEmptyMessage(1);
		} catch (Exception e) {
			handMessage.sendEmptyMessage(0);
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public class DownloadBinder extends Binder {

		/**
		 * cancelled is cleared before the thread starts, since a true value would end the read
		 * loop at once. After startDownload returns, it is set back to true, so isCancelled also
		 * reads true whenever no download is running.
		 */
		public void start(final String url, Handler mHandler) {
			isUpdating = true;
			mainHandler = mHandler;
			cancelled = false;
			new Thread() {
				@Override
				public void run() {
					startDownload(url);
					cancelled = true;
				}
			}.start();
		}

		/**
		 * Returns the last percent posted by sendMessage, in the range 0 to 100.
		 */
		public int getProgress() {
			return progress;
		}

		public void cancel() {
			cancelled = true;
		}

		public boolean isCancelled() {
			return cancelled;
		}

		/**
		 * Removes both the progress and the install notification, and only once onCreate has
		 * fetched the manager.
		 */
		public void clearNotify() {
			if (mNotificationManager != null) {
				mNotificationManager.cancel(NOTIFY_DOW_ID);
				mNotificationManager.cancel(NOTIFY_OK_ID);
			}
		}
	}

	/**
	 * Posts only when the percent passes the last reported value by more than one. For example,
	 * with fileSize 10,000,000 and progress 29, 3,000,000 bytes gives 30, which is not posted,
	 * while 3,100,000 gives 31, which is posted.
	 */
	public void sendMessage(int what) {
		int num = (int) (((double) downSize / fileSize) * 100);
		isUpdating = true;
		if (num > progress + 1) {
			progress = num;
			Message msg0 = handler.obtainMessage();
			msg0.what = what;
			msg0.arg1 = progress;
			handler.sendMessage(msg0);
		}
	}

	/**
	 * True only when the file exists and FileUtils reads a version code above zero from it.
	 */
	public boolean isExistDownApk() {
		if (downFile.exists()
				&& FileUtils.getApkFileVcode(mContext,
						downFile.getAbsolutePath()) > 0) {
			return true;
		}
		return false;
	}

	private String getMIMEType(File f) {
		String type = "";
		String fName = f.getName();

		String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length())
				.toLowerCase();

		if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
				|| end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
			type = "audio";
		} else if (end.equals("3gp") || end.equals("mp4")) {
			type = "video";
		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
				|| end.equals("jpeg") || end.equals("bmp")) {
			type = "image";
		} else if (end.equals("apk")) {
			type = "application/vnd.android.package-archive";
		} else {
			type = "*";
		}

		if (!end.equals("apk")) {
			type += "/*";
		}
		return type;
	}

	/**
	 * Refuses to start without a network or while a download is flagged. Otherwise it posts the
	 * request with a 5 second timeout and turns every non-success outcome into MSG_UPDATE_FAILED.
	 */
	public void checkUpdate(final String url, final Object tag,
			final Object header, Handler sendHandler) {
		mContext = MyApplication.getInstance();
		if (!NetworkUtil.isNetWorking(mContext)) {
			Toast.makeText(mContext, R.string.toast_no_network, Toast.LENGTH_SHORT).show();
			return;
		}
		if (isUpdating) {
			Toast.makeText(mContext, R.string.notify_app_updateing, Toast.LENGTH_SHORT).show();
			return;
		}

		// A null handler keeps the one stored by an earlier call.
		if (sendHandler != null) {
			mHandler = sendHandler;
		}

		NetConnectTask checkUpdateTask = new NetConnectTask(
				MyApplication.getInstance());
		checkUpdateTask.setListener(new NetConnectTask.TaskListener() {

			@Override
			public void onPostExecute(byte[] result) {
				try {
					if (result != null) {
						String datas = new String(result);
						if (TextUtils.isEmpty(datas)) {
							sendUpdateFailed();
							return;
						}
						JSONObject jResult = new JSONObject(datas);
						int status = JsonParse.parseResultStatus(jResult);
						// Only status 1 counts as success; updateInfo can still be null here when
						// the response lacks clinfo.
						if (status == 1) {
							updateInfo = parserContent(jResult);
							handler.sendEmptyMessage(MSG_UPDATE_CLIENT);
						} else {
							sendUpdateFailed();
						}

					} else {
						sendUpdateFailed();
					}
				} catch (Exception e) {
					e.printStackTrace();
					sendUpdateFailed();
				}
				System.gc();
			}

			@Override
			public void onNoNetworking() {
				sendUpdateFailed();
			}

			@Override
			public void onNetworkingError() {
				sendUpdateFailed();
			}
		});
		checkUpdateTask.setTimeOut(5 * 1000);
		checkUpdateTask.execute(url, null, tag, header);
	}

	public void sendUpdateFailed() {
		handler.sendEmptyMessage(MSG_UPDATE_FAILED);
	}

	/**
	 * 解析请求得到的数据
	 * 
	 * @throws Exception
	 */
	public UpdateInfo parserContent(JSONObject jObject) throws Exception {
		UpdateInfo updateInfo = null;
		if (jObject != null && !jObject.isNull("clinfo")) {
			JSONObject jData = jObject.getJSONObject("clinfo");
			updateInfo = parserUpdate(jData);
		}
		return updateInfo;
	}

	/**
	 * Each key is optional, and a missing or null key leaves the field at its default. CLVCODE is
	 * also saved to shared preferences, and CLSIZE is the length startDownload falls back to when
	 * there is no content length.
	 */
	private UpdateInfo parserUpdate(JSONObject jObject) throws Exception {
		if (jObject == null) {
			return null;
		}
		UpdateInfo updateInfo = new UpdateInfo();
		if (!jObject.isNull("CLVNAME")) {
			updateInfo.vname = jObject.getString("CLVNAME");
		}
		if (!jObject.isNull("CLVCODE")) {
			updateInfo.vcode = jObject.getInt("CLVCODE");
			SharedPrefManager.setNewVersionCode(updateInfo.vcode);
		}
		if (!jObject.isNull("CLSIZE")) {
			updateInfo.length = jObject.getLong("CLSIZE");
		}
		if (!jObject.isNull("CLUPDATE")) {
			updateInfo.updatetime = jObject.getString("CLUPDATE");
		}
		if (!jObject.isNull("APK")) {
			updateInfo.apk = jObject.getString("APK");
		}
		if (!jObject.isNull("UPINFO")) {
			updateInfo.describe = jObject.getString("UPINFO");
		}
		if (!jObject.isNull("RIGHT")) {
			updateInfo.right = jObject.getInt("RIGHT");
		}
		if (!jObject.isNull("STATUS")) {
			updateInfo.status = jObject.getInt("STATUS");
		}
		if (!jObject.isNull("HASH")) {
			updateInfo.hash = jObject.getString("HASH");
		}

		return updateInfo;
	}

}
