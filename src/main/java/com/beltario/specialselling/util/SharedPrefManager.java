/*
 * Wraps two SharedPreferences stores behind static getters and setters. The app's default
 * preferences hold request timestamps, first-open and version flags, and push settings. A private
 * file named user_habit holds behaviour statistics, server time and error-report retries. Each
 * accessor opens its store through MyApplication.getInstance() on every call, and each write uses
 * commit, so the value is saved before the method returns. setUserBehaviorStatisticsData builds a
 * comma-joined list of entries in user_habit and calls UserHabitUtil.reportUserHabit once the list
 * is long enough.
 */
package com.beltario.specialselling.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.beltario.specialselling.MyApplication;

public class SharedPrefManager {

	/**
	 * Keys in the default store. Their getters return 0 when no time was ever saved.
	 */
	private static final String LAST_HOME_REQUEST_NET_TIME = "lastHomeRequestNetTime";
	private static final String LAST_CHOICE_REQUEST_NET_TIME = "lastChoiceRequestNetTime";
	private static final String LAST_SALE_REQUEST_NET_TIME = "lastSaleRequestNetTime";
	/**
	 * Public keys used with the user_habit store through setLong, setString and the getters below.
	 */
	public static final String SERVER_CURRENT_TIME = "server_current_time";
	public static final String USER_BEHAVIOR_STATISTICS = "user_behavior_statistics";
	public static final String USER_BEHAVIOR_STATISTICS_REPORT_LAST_TIME = "user_behavior_statistics_report_last_time";
	// 错误报告重试次数
	private static final String ERRORREPORT_RETRY_TIMES = "error_report_times";

	// 第一次打开程序
	private static final String KEY_FIRST_OPEN = "key_first_open";
	
	/**
	 * Default-store key for the getLastUserDataRequestTime and setLastUserDataRequestTime pair,
	 * which reads 0 until first set.
	 */
	private static final String KEY_LAST_USER_DATA_REQUSET_TIME = "key_last_user_data_requset_time";

	// 上一次app 的版本
	public static final String LAST_APP_VERSION = "last_app_version";

	// 上一次的首页显示升级提示的时间
	private static final String LAST_HOME_SHOW_UPDATE_DAILG = "last_home_show_update_dailg";

	// 是否进入过引导页
	private static final String IS_ENTERED_GUIDE = "is_entered_guide";

	/**
	 * Push keys in the default store. Their getters default to 1000, true and -1 in that order.
	 */
	public static final String PUSH_NOTIFY_ID = "push_notify_id";
	public static final String IS_SHOW_PUSH = "is_show_push";
	public static final String NEW_VERSION_CODE = "new_version_code";
	/**
	 * 用户行为分析 -- 统计数据间隔符
	 */
	public static final String SEPARATOR_USER_HABIT_POST = ",";

	/**
	 * Nothing is cached: each call asks PreferenceManager for the default store of the application
	 * instance.
	 */
	private static SharedPreferences getDefaultPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(MyApplication
				.getInstance());
	}

	/**
	 * Separate private file, distinct from the default store. The statistics, server-time and
	 * retry accessors, and the generic setString, setLong and removeKey, all act on it.
	 */
	public static SharedPreferences getUserHabitPreferences() {
		return MyApplication.getInstance().getSharedPreferences("user_habit",
				Context.MODE_PRIVATE);
	}

	public static long getHomeRequestNetTime() {
		return getDefaultPreferences().getLong(LAST_HOME_REQUEST_NET_TIME, 0);
	}

	public static void setLastHomeRequestNetTime(long time) {
		getDefaultPreferences().edit().putLong(LAST_HOME_REQUEST_NET_TIME, time)
				.commit();
	}

	public static long getChoiceRequestNetTime() {
		return getDefaultPreferences().getLong(LAST_CHOICE_REQUEST_NET_TIME, 0);
	}

	public static void setLastChoiceRequestNetTime(long time) {
		getDefaultPreferences().edit().putLong(LAST_CHOICE_REQUEST_NET_TIME, time)
				.commit();
	}

	public static long getSaleRequestNetTime() {
		return getDefaultPreferences().getLong(LAST_SALE_REQUEST_NET_TIME, 0);
	}

	public static void setLastSaleRequestNetTime(long time) {
		getDefaultPreferences().edit().putLong(LAST_SALE_REQUEST_NET_TIME, time)
				.commit();
	}

	/*********************************** 用户行为分析数据存储部分 **************************************************/

	/**
	 * 获取用户行为分析数据
	 * 
	 * @return
	 */
	public static String getUserBehaviorStatisticsData() {
		String userHabitData = getUserHabitPreferences().getString(
				USER_BEHAVIOR_STATISTICS, "");
		return userHabitData;
	}

	/**
	 * Exceptions from the editor are printed and swallowed, so after a failed write the old value
	 * stays with no error reaching the caller.
	 */
	public static void setString(String key, String value) {
		try {
			SharedPreferences.Editor editor = getUserHabitPreferences().edit();
			editor.putString(key, value);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置用户行为分析数据
	 * 
	 * @param context
	 * @param statisticsData
	 *            ： 每条统计数据
	 */
	public static void setUserBehaviorStatisticsData(Context context,
			String statisticsData) {
		MyLog.d("zc", "statisticsData = " + statisticsData);
		String oldUserHabitData = SharedPrefManager
				.getUserBehaviorStatisticsData();
		// Appends only when both the new entry and the stored list are non-empty. For example, old
		// "a,b" plus "c" gives "a,b,c". Otherwise the new value replaces the stored one: the first
		// entry starts the list, and an empty or null entry clears what was there.
		if (!TextUtils.isEmpty(statisticsData)
				&& !TextUtils.isEmpty(oldUserHabitData)) { // 如果当前数据及旧数据中有数据
			StringBuilder sb = new StringBuilder();
			sb.append(oldUserHabitData);
			sb.append(SEPARATOR_USER_HABIT_POST);
			sb.append(statisticsData);
			SharedPrefManager.setString(USER_BEHAVIOR_STATISTICS, sb.toString());
			MyLog.d("zc", "setUserBehaviorStatisticsData = " + sb.toString());
			// 统计数据达到10条就上报
			if (sb.toString().split(SEPARATOR_USER_HABIT_POST).length
					>= UserHabitUtil.AUTO_REPORT_USER_HABIT_COUNT_LIMIT) {
				UserHabitUtil.reportUserHabit();
			}
		} else {
			SharedPrefManager.setString(USER_BEHAVIOR_STATISTICS,
					statisticsData);
		}
	}

	public static void removeKey(String key) {
		try {
			SharedPreferences.Editor editor = getUserHabitPreferences().edit();
			editor.remove(key);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setLong(String key, long value) {
		try {
			SharedPreferences.Editor editor = getUserHabitPreferences().edit();
			editor.putLong(key, value);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取得服务器时间
	 * 
	 * @return
	 */
	public static long getServerCurrentTime() {
		// Falls back to the device clock when no value is stored under SERVER_CURRENT_TIME.
		long time = getUserHabitPreferences().getLong(
				SharedPrefManager.SERVER_CURRENT_TIME,
				System.currentTimeMillis());
		return time;
	}

	public static void setUserBehaviorStatisticsReportLastTime(long time) {
		SharedPrefManager.setLong(
				SharedPrefManager.USER_BEHAVIOR_STATISTICS_REPORT_LAST_TIME,
				time);
	}

	/**
	 * 获取错误报告重试次数
	 */
	public static long getErrorReportRTTimes() {
		// Returns 0 until setErrorReportRTTimes stores a count.
		return getUserHabitPreferences()
				.getLong(ERRORREPORT_RETRY_TIMES, 0);
	}

	public static void setErrorReportRTTimes(long times) {
		SharedPrefManager.setLong(ERRORREPORT_RETRY_TIMES, times);
	}


	/**
	 * 本次是否第一次打开
	 */
	public static void setFirstOpen(boolean value) {
		getDefaultPreferences().edit().putBoolean(KEY_FIRST_OPEN, value)
				.commit();
	}

	public static boolean isFirstOpen() {
		// Defaults to true, so the app counts as opened for the first time until
		// setFirstOpen(false) is committed.
		return getDefaultPreferences().getBoolean(KEY_FIRST_OPEN, true);
	}
	/**
	 * 用户数据拉取间隔时间
	 * @return
	 */
	public static long getLastUserDataRequestTime() {
		return getDefaultPreferences().getLong(KEY_LAST_USER_DATA_REQUSET_TIME, 0);
	}
	public static void setLastUserDataRequestTime(long time) {
		getDefaultPreferences().edit().putLong(KEY_LAST_USER_DATA_REQUSET_TIME, time).commit();
	}

	/**
	 * 上一次的app 的版本
	 */
	public static int getLastAppVersion() {
		// Returns 0 when no version was ever saved.
		return getDefaultPreferences().getInt(LAST_APP_VERSION, 0);
	}

	public static void setLastAppVersion(int value) {
		getDefaultPreferences().edit().putInt(LAST_APP_VERSION, value)
				.commit();
	}

	/**
	 * 上次的首页显示升级提示的时间
	 * 
	 * @return
	 */
	public static String getLastShowUpdateDailogTime() {
		return getDefaultPreferences()
				.getString(LAST_HOME_SHOW_UPDATE_DAILG, "");
	}

	public static void setLastShowUpdateDailogTime(String value) {
		getDefaultPreferences().edit()
				.putString(LAST_HOME_SHOW_UPDATE_DAILG, value).commit();
	}

	/**
	 * 设置推送通知的ID
	 * @param context
	 * @param id 通知ID
	 */
	public static void setNotifyId(Context context, int id) {
		getDefaultPreferences().edit().putInt(PUSH_NOTIFY_ID, id).commit();
	}

	/**
	 * 获取推送通知的ID
	 * @return 通知ID
	 */
	public static int getNotifyId(Context context) {
		// Returns 1000 until setNotifyId stores an id.
		return getDefaultPreferences().getInt(PUSH_NOTIFY_ID, 1000);
	}

	/**
	 * 设置是否显示推送消息
	 * @param context
	 * @param isShowPush
	 */
	public static void setShowPush(Context context, boolean isShowPush) {
		getDefaultPreferences().edit().putBoolean(IS_SHOW_PUSH, isShowPush).commit();
	}

	/**
	 * 获取是否显示推送消息
	 * @return
	 */
	public static boolean isShowPush(Context context) {
		// Showing push messages defaults to on when never set.
		boolean isShowPush = getDefaultPreferences().getBoolean(IS_SHOW_PUSH, true);
		return isShowPush;
	}

	/**
	 * 获取Push的新版本的versionCode
	 * @return
	 */
	public static int getNewVersionCode() {
		// -1 means no version code has been stored.
		int newVersionCode = getDefaultPreferences().getInt(NEW_VERSION_CODE, -1);
		return newVersionCode;
	}

	/**
	 * 设置Push的新版本的versionCode
	 * @param versionCode
	 */
	public static void setNewVersionCode(int versionCode) {
		getDefaultPreferences().edit().putInt(NEW_VERSION_CODE, versionCode).commit();
	}
}
