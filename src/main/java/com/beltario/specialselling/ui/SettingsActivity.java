/*
 * Settings screen that shows a push toggle, the image cache size and the app version, and routes
 * taps to clearing the cache, feedback, about and update checks. The cache size is measured from
 * the icon directory on disk and capped at 23 MB for display. Clearing runs on a worker thread
 * that drops the cached list data and the image loader's memory and disk caches. It then posts a
 * delayed message to mHandler, which on the main thread reports the size shown before clearing and
 * resets the label to 0MB. The push setting is stored through SharedPrefManager.
 */
package com.beltario.specialselling.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.material.widget.Dialog;
import com.material.widget.LayoutRipple;
import com.material.widget.switchButton.SwitchButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.beltario.specialselling.R;
import com.beltario.specialselling.ui.base.BaseActivity;
import com.beltario.specialselling.util.CacheDataManager;
import com.beltario.specialselling.util.FileUtils;
import com.beltario.specialselling.util.MyLog;
import com.beltario.specialselling.util.SharedPrefManager;
import com.beltario.specialselling.util.SystemUtils;

import java.io.File;

public class SettingsActivity extends BaseActivity {

	private LayoutRipple mClearCache, mFeedBack, mCheckUpdate, mAbout;
	private LayoutRipple mSettingPushParent;
	private TextView mCacheTotalTextView;
	private TextView mVersionInfoTextView;
	private SwitchButton mPushSwitch;
	/**
	 * Size string from the last getCacheSize call; the clear-finished toast quotes it, so it must
	 * still hold the pre-clear size when that message arrives.
	 */
	private String mClearedTotal;
	private ImageLoader mImageLoader;
	/**
	 * 23 * 1024 * 1024 = 24,117,248 bytes, the largest size the screen will report.
	 */
	private static final long HIGHEST = 23 * 1024 * 1024;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// Order matters: initData reads mPushSwitch and the text views that initView looks up, and
		// addEvent needs those views to be non-null.
		initTitleBar();
		initView();
		addEvent();
		initData();
	}

	@Override
	public void initView() {
		mClearCache = (LayoutRipple) findViewById(R.id.setting_clear_cache);
		mAbout = (LayoutRipple) findViewById(R.id.setting_about);
		mFeedBack = (LayoutRipple) findViewById(R.id.setting_feedback);
		mCheckUpdate = (LayoutRipple) findViewById(R.id.setting_check_update);
		mCacheTotalTextView = (TextView) findViewById(R.id.cache_total);
		mPushSwitch = (SwitchButton) findViewById(R.id.switchView_push);
		mSettingPushParent = (LayoutRipple) findViewById(R.id.setting_push_parent);
		mVersionInfoTextView = (TextView) findViewById(R.id.version_info);

	}

	@Override
	public void initData() {
		mPushSwitch.setChecked(SharedPrefManager
				.isShowPush(SettingsActivity.this));
		mImageLoader = ImageLoader.getInstance();
		mClearedTotal = getCacheSize();
		initCacheTotalTextView(mClearedTotal);

		// Shows an update notice only when the version code SharedPrefManager holds is strictly
		// greater than the installed one; otherwise it shows the installed version name.
		if (SharedPrefManager.getNewVersionCode() > SystemUtils
				.getVersioncode(this)) { // 本地版本低于服务器版本
			mVersionInfoTextView.setTextColor(getResources().getColor(
					R.color.banner_selected));
			mVersionInfoTextView.setText("有版本更新");
		} else {
			mVersionInfoTextView.setTextColor(getResources().getColor(
					R.color.button_text));
			mVersionInfoTextView.setText("当前版本V"
					+ SystemUtils.getVersionName(this));
		}
	}

	private void initCacheTotalTextView(String cacheSize) {
		mCacheTotalTextView.setText(cacheSize);
	}

	private String getCacheSize() {
		long cacheSize = getCacheSizeTotal();
		String cacheTotal = "0MB";
		// An empty cache becomes the literal "0MB", which the clear-cache branch in onClick
		// compares against to decide there is nothing to clear.
		if (cacheSize == 0) {
			cacheTotal = "0MB";
		} else if (cacheSize == HIGHEST) {
			cacheTotal = "23MB";
		} else {
			cacheTotal = Formatter.formatFileSize(this, cacheSize);
		}
		return cacheTotal;
	}

	private long getCacheSizeTotal() {
		long imageSize = 0;
		File file = new File(FileUtils.getIconPath());
		if (file.exists()) {
			imageSize = FileUtils.getDirSize(file);
		}
		// 最多显示23M大小的缓存
		MyLog.d("zc", Formatter.formatFileSize(this, HIGHEST));
		// For example, a 30 MB directory returns 24,117,248, and a missing directory returns 0.
		return imageSize > HIGHEST ? HIGHEST : imageSize;
	}

	@Override
	public void addEvent() {
		mClearCache.setOnClickListener(this);
		mAbout.setOnClickListener(this);
		mFeedBack.setOnClickListener(this);
		mCheckUpdate.setOnClickListener(this);
		mSettingPushParent.setOnClickListener(this);
	}

	@Override
	public void initTitleBar() {
		getSupportActionBar().setTitle(R.string.action_settings);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_push_parent:
			// Turning push off takes effect at once. The dialog's accept button keeps it off, and
			// its cancel button switches it back on and stores true.
			if (mPushSwitch.isChecked()) {
				mPushSwitch.setChecked(false);
				SharedPrefManager.setShowPush(SettingsActivity.this, false);
				Dialog dialog = new Dialog(this,
						getString(R.string.push_setting_dailog_title),
						getString(R.string.notify_off_push_switch));
				dialog.setButtonDefautStyle(Dialog.ButtonDefautStyle.BUTTONCANCEL);
				dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mPushSwitch.setChecked(false);
						SharedPrefManager.setShowPush(
								SettingsActivity.this, false);
					}
				});
				dialog.setOnCancelButtonClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mPushSwitch.setChecked(true);
						SharedPrefManager.setShowPush(
								SettingsActivity.this, true);
					}
				});
				dialog.show();
			} else {
				mPushSwitch.setChecked(true);
				SharedPrefManager.setShowPush(SettingsActivity.this, true);
			}
			break;
		case R.id.setting_clear_cache:
			// Relies on the label's exact text, so any change to how the size is formatted for an
			// empty cache must keep "0MB".
			if ("0MB".equals(mCacheTotalTextView.getText())) {
				Toast.makeText(SettingsActivity.this, R.string.no_cache_text,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(SettingsActivity.this,
						R.string.clear_cache_loading, Toast.LENGTH_SHORT)
						.show();
				// Clearing touches the disk, so it runs off the main thread, and the handler is
				// used to return to the UI thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						clearAllCache();
						// The 500 ms delay keeps the loading toast visible briefly before the
						// finish toast replaces it.
						mHandler.sendEmptyMessageDelayed(0, 500);
					}
				}).start();
			}
			break;
		case R.id.setting_feedback:
			Intent feedbackItent = new Intent(this, FeedbackActivity.class);
			startActivity(feedbackItent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.setting_check_update:
			checkUpdate(mBaseHandler);
			break;
		case R.id.setting_about:
			Intent aboutIntent = new Intent(this, AboutActivity.class);
			startActivity(aboutIntent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		default:
			break;
		}
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread and
	 * may touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				// mClearedTotal still holds the size measured before clearing, so the toast
				// reports how much was freed.
				String toastText = getString(R.string.action_settings_clear_cache_finish)
						+ mClearedTotal;
				Toast.makeText(SettingsActivity.this, toastText,
						Toast.LENGTH_SHORT).show();
				initCacheTotalTextView("0MB");
				// Re-measures after clearing so the next finish toast starts from the current disk
				// size.
				mClearedTotal = getCacheSize();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 清除所有缓存的数据
	 */
	private void clearAllCache() {
		clearListDataCache();
		clearImageCache();
	}

	private void onFinish() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	private void clearListDataCache() {
		// Removes both the stored lists and their serialized files for the same two keys.
		CacheDataManager.removeListByKey("key_value_list");
		CacheDataManager.removeListByKey("key_value_page");
		CacheDataManager.deleteSeriaFile("key_value_list");
		CacheDataManager.deleteSeriaFile("key_value_page");
	}

	private void clearImageCache() {
		// mImageLoader is only set in initData, so this must not run before initData.
		mImageLoader.getMemoryCache().clear();
		mImageLoader.getDiskCache().clear();
	}

}
