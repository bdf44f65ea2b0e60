/*
 * Base for the app's screens: it shares progress dialogs, the title-bar menu, back navigation with
 * slide animations, an optional back gesture, and the client-update flow. In that flow,
 * checkUpdate asks UpdateDownloadService for update info and has the result posted to the handler
 * it is given. mBaseHandler reacts by showing UpdateDialog or, on the main screen over wifi,
 * downloading silently through updateNow. updateNow starts and binds the service, and conn hands
 * the apk URL to the binder once bound; a finished download leads to installNewApk. Behaviour
 * depends on tag(), which is compared with ACTIVITY_MAIN and ACTIVITY_SETTING.
 */
package com.beltario.specialselling.ui.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.beltario.specialselling.ActivityInit;
import com.beltario.specialselling.MyApplication;
import com.beltario.specialselling.R;
import com.beltario.specialselling.data.UpdateInfo;
import com.beltario.specialselling.listener.BackGestureListener;
import com.beltario.specialselling.net.NetworkUtil;
import com.beltario.specialselling.service.UpdateDownloadService;
import com.beltario.specialselling.ui.SettingsActivity;
import com.beltario.specialselling.util.DateUtil;
import com.beltario.specialselling.util.MyLog;
import com.beltario.specialselling.util.SharedPrefManager;
import com.beltario.specialselling.util.Util;
import com.beltario.specialselling.view.UpdateDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public abstract class BaseActivity extends ActionBarActivity implements
		ActivityInit, View.OnClickListener {

	private Dialog dialog;

	/**
	 * Message code that mHandler routes to showWeboShareDailog; codes 0 and 1 show and cancel the
	 * share progress dialog.
	 */
	public static final int SHOW_WEB_DAILOG = 2;

	/**
	 * Kept so the OK listener and onDestroy can dismiss the dialog currently shown.
	 */
	private UpdateDialog updateDialog;

	public static final String ACTIVITY_MAIN = "MainActivity";
	public static final String ACTIVITY_SETTING = "SettingsActivity";

	/**
	 * Download URL set by updateNow and read by conn when the service connects; it keeps its last
	 * value if a later apk field is not an http(s) URL.
	 */
	private String apkPath;
	private int updateStatus;

	/**
	 * Receives share-related messages from subclasses and runs them on the thread that built the
	 * activity, so dialogs can be shown from it.
	 */
	protected Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				showShareProgressDailog();
				break;
			case 1:
				cancelShareProgressDialog();
				break;
			case SHOW_WEB_DAILOG:
				showWeboShareDailog();
				break;
			}
		}
	};

	/**
	 * Empty hook; subclasses override it to show their share dialog when SHOW_WEB_DAILOG arrives.
	 */
	protected void showWeboShareDailog() {

	}

	/**
	 * 分享时显示ProgressDailog
	 */
	private ProgressDialog mProgressDialog;

	/**
	 * Built once in onCreate and consulted in dispatchTouchEvent only while mNeedBackGesture is
	 * true.
	 */
	GestureDetector mGestureDetector;

	private boolean mNeedBackGesture = false;

	/**
	 * Null until the update service connects; updateNow uses that to choose between binding and
	 * calling start directly, and onDestroy to decide whether to unbind.
	 */
	protected UpdateDownloadService.DownloadBinder binder;

	/**
	 * Receives UpdateDownloadService messages for this screen.
	 */
	protected Handler mBaseHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case UpdateDownloadService.MSG_UPDATE_CLIENT:
				MyLog.d("UpdateDownload", "touch MSG_UPDATE_CLIENT");
				// Status comes from the service's static updateInfo, shared by every screen.
				int updateCode = UpdateDownloadService.updateInfo.status;
				// On the main screen an already downloaded apk is offered at once; otherwise a
				// download starts without any dialog, but only on wifi and with a status above 0.
				if (ACTIVITY_MAIN.equals(tag())) {
					boolean newApkExists = UpdateDownloadService.isNewApkExists();
					if (newApkExists) {
						showNoticeAppUpdateDailog(updateCode, ACTIVITY_MAIN);
						cancelProgressDialog();
					} else {
						if (NetworkUtil.getNetworkType(MyApplication.getInstance()).equals("wifi")
								&& UpdateDownloadService.updateInfo.status > 0) {
							//不会弹对话框，立即静默下载
							updateNow(UpdateDownloadService.updateInfo, mBaseHandler);
						}
					}
				} else if (ACTIVITY_SETTING.equals(tag())) {
					showNoticeAppUpdateDailog(updateCode, ACTIVITY_SETTING);
					cancelProgressDialog();
				}
				break;
			// Progress is only logged; no progress UI is driven from here.
			case UpdateDownloadService.MSG_UPDATE_CLIENT_PROGRESS:
				MyLog.d("UpdateDownload", "progress = " + msg.arg1);
				break;
			// When a download finishes, the main screen shows the update dialog, while the
			// settings screen installs directly if the apk file is present.
			case UpdateDownloadService.MSG_UPDATE_CLIENT_DOWNLOADFINISH:
				MyLog.d("UpdateDownload", "touch down finish");
				if (ACTIVITY_MAIN.equals(tag())) {
					showNoticeAppUpdateDailog(UpdateDownloadService.updateInfo.status, ACTIVITY_MAIN);
					cancelProgressDialog();
				} else if (ACTIVITY_SETTING.equals(tag()) && UpdateDownloadService.isNewApkExists()) {
					installNewApk();
				}
				break;
			case UpdateDownloadService.MSG_UPDATE_FAILED:
				cancelProgressDialog();
				// The main screen checks in the background, so a failed check stays silent there;
				// other screens show a toast.
				if (!ACTIVITY_MAIN.equals(tag())) {
					Toast.makeText(MyApplication.getInstance(),
							getString(R.string.no_update_info_tip),
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	/**
	 * Once bound, stores the binder and starts downloading apkPath with mBaseHandler as the
	 * receiver of progress and results.
	 */
	protected ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			binder = (UpdateDownloadService.DownloadBinder) service;
			if (updateStatus == 1) {
				binder.start(apkPath, mBaseHandler);
			} else {
				binder.start(apkPath, mBaseHandler);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before any subclass code runs, so setNeedBackGesture can be called later without
		// a null detector.
		initGestureDetector();

         MyLog.d("UpdateDownload", "tag = "+tag());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		if (isAddShareOnTitleBar()) {
			getMenuInflater().inflate(R.menu.menu_share, menu);
		} else if (isAddSettingsOnTitleBar()) {
			getMenuInflater().inflate(R.menu.menu_main, menu);
		}

		return true;
	}

	protected boolean isAddShareOnTitleBar() {
		return false;
	}

	protected boolean isAddSettingsOnTitleBar() {
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
		case R.id.menu_action_share:
			// The share item returns the hook's result directly; the other two cases fall through
			// to the superclass.
			return doShareActionWhenClickShare();
		case R.id.menu_action_settings:
			Intent intent = new Intent(this, SettingsActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;

		case android.R.id.home:
			onBackPressed();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Hook for subclasses; the default returns true, marking the share click as handled.
	 */
	public boolean doShareActionWhenClickShare() {

		return true;
	}

	@Override
	protected void onResume() {

		super.onResume();
		MobclickAgent.onResume(this);
		// Clears a progress dialog that was still showing when the screen was left, such as one
		// from an update check.
		cancelProgressDialog();
	}

	@Override
	protected void onPause() {

		super.onPause();
		MobclickAgent.onPause(this);
		cancelShareProgressDialog();
	}

	@Override
	protected void onDestroy() {

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		if (updateDialog != null && updateDialog.isShowing()) {
			updateDialog.dismiss();
			updateDialog = null;
		}
		// Drops pending share messages so none tries to show a dialog after the activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		if (binder != null) {
			// Unbinds only when onServiceConnected has run and set binder.
			unbindService(conn);
		}
		super.onDestroy();
	}

	/**
	 * 分享时显示ProgressDailog
	 */
	private void showShareProgressDailog() {

		// Indeterminate and cancelable; the reference is shared with showProgressDailog, so either
		// cancel method closes it.
		mProgressDialog = ProgressDialog.show(this, "", getString(R.string.dailog_summary), true, true);
	}

	/**
	 * 分享时关闭ProgressDailog
	 */
	private void cancelShareProgressDialog() {

		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.cancel();
		}
	}

	private void initGestureDetector() {

		if (mGestureDetector == null) {
			mGestureDetector = new GestureDetector(getApplicationContext(), new BackGestureListener(this));
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// With the gesture on, the detector sees every event first; if it consumes one, normal
		// dispatch to the views is skipped.
		return mNeedBackGesture ? mGestureDetector.onTouchEvent(ev)
				|| super.dispatchTouchEvent(ev) : super.dispatchTouchEvent(ev);
	}

	public void setNeedBackGesture(boolean mNeedBackGesture) {

		this.mNeedBackGesture = mNeedBackGesture;
	}

	public void doBack(View view) {

		onBackPressed();
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		// Every back, including the title-bar home button, ends with the slide-right animation.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onClick(View v) {

	}

	protected void showProgressDailog(String title, String text) {

		mProgressDialog = ProgressDialog.show(this, title, text, true, true);
	}

	protected void cancelProgressDialog() {

		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.cancel();
		}
	}

	/**
	 *
	 * @param updateCode
	 *            版本更新状态
	 */
	private void showNoticeAppUpdateDailog(final int updateCode, String from) {
		// A finishing activity can no longer host a window, so no dialog is built then.
		if (!this.isFinishing()) {
			MyLog.d("UpdateDownload","updatecode ="+updateCode+",from = "+from);
			final String nowDate = DateUtil.getStrTime_ymd(System
					.currentTimeMillis());
			// Today's date is stored before the dialog shows, so a non-forced prompt from the main
			// screen appears at most once per day.
			if (!isDailogShownToday(updateCode, nowDate, from)) {
				SharedPrefManager.setLastShowUpdateDailogTime(nowDate);
				updateDialog = new UpdateDialog(this,
						UpdateDownloadService.updateInfo.status);
				updateDialog
						.setMarketInfo(UpdateDownloadService.updateInfo);
				// Silent mode is set when the new apk is already on disk.
				updateDialog.setSilentUpdateMode(this, UpdateDownloadService.isNewApkExists());

				updateDialog.setBtnOkListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						// isUpdating stays true until the install starts, there is no network, or
						// a forced-update dialog is dismissed.
						UpdateDownloadService.isUpdating = true;
						boolean isNewApkExists = UpdateDownloadService.isNewApkExists();
						if (isNewApkExists) {
							installNewApk();
						}else{
							// With no network, a toast is shown and the dialog is left open for a
							// retry.
							if (!NetworkUtil
									.isNetWorking(MyApplication.getInstance())) {
								Toast.makeText(MyApplication.getInstance(),
										R.string.toast_no_network, Toast.LENGTH_SHORT).show();
								UpdateDownloadService.isUpdating = false;
								return;
							}
							if (updateCode == UpdateDownloadService.UPDATE_FORCE_CODE) {
								updateNow(UpdateDownloadService.updateInfo,
										mBaseHandler);
							} else {
								updateNow(UpdateDownloadService.updateInfo,
										mBaseHandler);
							}
						}

						// Dismissing triggers the dismiss listener, so after OK a forced update
						// also finishes the activity.
						if (updateDialog != null && updateDialog.isShowing()) {
							updateDialog.dismiss();
						}
					}
				});

				updateDialog.setBtnCancelListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						updateDialog.dismiss();
					}
				});
				updateDialog
						.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface arg0) {
								// For a forced update any dismiss, whether by OK, cancel or back,
								// closes the activity, so the screen cannot be used without
								// updating.
								if (updateCode == UpdateDownloadService.UPDATE_FORCE_CODE) {
									UpdateDownloadService
                                               .isUpdating = false;
									finish();
								}
							}
						});
				updateDialog.show();
			}
		}
	}

	/**
	 * 返回true表示当天已提示过（非强制更新且不是从设置页进入），不再弹出对话框
	 */
	private boolean isDailogShownToday(int updateCode, String nowDate, String from) {
		return !ACTIVITY_SETTING.equals(from)
				&& updateCode != UpdateDownloadService.UPDATE_FORCE_CODE
				&& nowDate.equals(SharedPrefManager.getLastShowUpdateDailogTime());
	}

	private void installNewApk() {

		UpdateDownloadService.isUpdating = false;
		String newApkFilePath = UpdateDownloadService.getNewApkFilePath();
		MyLog.d("UpdateDownload", "newApkFilePath = "+newApkFilePath);
		// Only a package whose md5 matches the update info is installed.
		if (!UpdateDownloadService.isNewApkHashRight()) {
			new File(newApkFilePath).delete();
			return;
		}
		Util.installApkByUser(MyApplication.getInstance(),
				newApkFilePath);
	}

	/**
	 * @param marketUpdateInfo
	 * @param mHandler
	 */
	public void updateNow(final UpdateInfo marketUpdateInfo, Handler mHandler) {

		// An empty apk field means there is nothing to download and nothing happens.
		if (!TextUtils.isEmpty(marketUpdateInfo.apk)) {
			updateStatus = marketUpdateInfo.status;
			if (marketUpdateInfo.apk.startsWith("http://") || marketUpdateInfo.apk.startsWith("https://")) {
				apkPath = marketUpdateInfo.apk;
			}
			if (apkPath != null) {
				Intent intent = new Intent(this, UpdateDownloadService.class);
				// The service is started as well as bound, so it keeps running after the activity
				// unbinds.
				startService(intent);
				// The first call binds and conn starts the download with mBaseHandler; later calls
				// reuse the binder and report to the handler passed in.
				if (binder == null) {
					bindService(intent, conn, Context.BIND_AUTO_CREATE);
				} else {
					binder.start(apkPath, mHandler);
				}
			}
		}
	}

	 public void cancel(){
		 // Cancels only a download that is bound and not already cancelled.
		 if(binder != null && !binder.isCancelled()){
			 binder.cancel();
		 }
	 }

	 public void clearUpdateNotify(){

		 if(binder != null){
			 binder.clearNotify();
		 }
	 }

	public void checkUpdate(Handler handler) {

		// A service object is created directly just to run the check; tag() tells it which screen
		// asked, and results go to handler.
		UpdateDownloadService updateDownloadService = new UpdateDownloadService();
		updateDownloadService.checkUpdate(getProduceUpdateUrl(),
				tag(),
				NetworkUtil.getSendHeader(MyApplication.getInstance()), handler);
	}

	private static String getProduceUpdateUrl() {

		return "http://api.vendor.example/v1.php?qt=productUpdate";// 升级客户端地址
	}

	protected String tag() {
		// The update flow compares this with ACTIVITY_MAIN and ACTIVITY_SETTING, so renaming those
		// classes or overriding this changes which update branch runs.
		return getClass().getSimpleName();
	}
}
