/*
 * Records user actions as query-style strings such as "activitys=listclick&type=banner&id=42" and
 * hands each one to SharedPrefManager's pending statistics store, sending some to MobclickAgent as
 * well. reportUserHabit later reads the pending text and posts it as JSON with a device
 * description to a statistics endpoint through NetConnectTask. The static isReporting flag and the
 * requestContent snapshot are shared between the report call and ProtocalTaskListener. The flag
 * blocks a second report until a callback clears it. The snapshot tells the listener how much of
 * the stored text was sent, so only events added afterwards are kept.
 */
package com.beltario.specialselling.util;

import android.text.TextUtils;

import com.beltario.specialselling.MyApplication;
import com.beltario.specialselling.data.GoodsItem;
import com.beltario.specialselling.data.GoodsSubject;
import com.beltario.specialselling.data.Plate;
import com.beltario.specialselling.net.NetConnectTask;
import com.beltario.specialselling.net.NetworkUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class UserHabitUtil {
	/**
	 * Set and read only through setSession and getSession; reporting and event recording never
	 * touch it.
	 */
	public static String session;
	/**
	 * Set to true just before a request is started and cleared by every ProtocalTaskListener
	 * callback, so at most one report is in flight at a time.
	 */
	public static boolean isReporting = false;

	/**
	 * Pending text captured while building the last request body; the response handler uses its
	 * length to decide how much stored text was already sent.
	 */
	private static String requestContent = null;

	public static final int AUTO_REPORT_USER_HABIT_COUNT_LIMIT = 10;

	public static final String SEPARATOR_USER_HABIT_BUILD = "&";
	public static final String SEPARATOR_USER_HABIT_PARAM = "=";


	/**
	 * Builds "activitys=listclick&type=<type>&id=<target_id>"; for example (42, "banner") yields
	 * "activitys=listclick&type=banner&id=42".
	 */
	public static void onListClickEvent(int target_id, String type) {
		StringBuilder eventBuilder = new StringBuilder();
		eventBuilder.append(UserHabitParam.PARAM_ACTIVITYS
				+ SEPARATOR_USER_HABIT_PARAM + "listclick");
		eventBuilder.append(SEPARATOR_USER_HABIT_BUILD);
		eventBuilder.append(UserHabitParam.PARAM_TYPE
				+ SEPARATOR_USER_HABIT_PARAM + type);
		eventBuilder.append(SEPARATOR_USER_HABIT_BUILD);
		eventBuilder.append(UserHabitParam.PARAM_ID
				+ SEPARATOR_USER_HABIT_PARAM + target_id);

		MyLog.d("cexo", "onListClickEvent eventBuilder:"
				+ eventBuilder.toString());

		SharedPrefManager.setUserBehaviorStatisticsData(
				MyApplication.getInstance(), eventBuilder.toString());
	}

	/**
	 * Same record as onListClickEvent but takes the id from the goods item; it records locally
	 * only, and the MobclickAgent event for list clicks is sent by the caller in
	 * Util.startActivity.
	 */
	public static void onListGoodsClickEvent(GoodsItem item, String type) {
		StringBuilder eventBuilder = new StringBuilder();
		eventBuilder.append(UserHabitParam.PARAM_ACTIVITYS
				+ SEPARATOR_USER_HABIT_PARAM + "listclick");
		eventBuilder.append(SEPARATOR_USER_HABIT_BUILD);
		eventBuilder.append(UserHabitParam.PARAM_TYPE
				+ SEPARATOR_USER_HABIT_PARAM + type);
		eventBuilder.append(SEPARATOR_USER_HABIT_BUILD);
		eventBuilder.append(UserHabitParam.PARAM_ID
				+ SEPARATOR_USER_HABIT_PARAM + item.id);

		MyLog.d("cexo", "onListGoodsClickEvent eventBuilder:"
				+ eventBuilder.toString());

		SharedPrefManager.setUserBehaviorStatisticsData(
				MyApplication.getInstance(), eventBuilder.toString());
	}

	/**
	 * Banner items carry their goods identifier in goods_id, so that field is logged for them;
	 * other items use id.
	 */
	public static void onGoodsDetailClickEvent(GoodsItem goodsItem,
			String activitys, String type) {
		int id = 0;
		if (goodsItem.isFromBanner) {
			id = goodsItem.goods_id;
		} else {
			id = goodsItem.id;
		}
		StringBuilder eventBuilder = new StringBuilder();
		eventBuilder.append(UserHabitParam.PARAM_ACTIVITYS
				+ SEPARATOR_USER_HABIT_PARAM + activitys);
		eventBuilder.append(SEPARATOR_USER_HABIT_BUILD);
		eventBuilder.append(UserHabitParam.PARAM_TYPE
				+ SEPARATOR_USER_HABIT_PARAM + type);
		eventBuilder.append(SEPARATOR_USER_HABIT_BUILD);
		eventBuilder.append(UserHabitParam.PARAM_ID
				+ SEPARATOR_USER_HABIT_PARAM + id);

		MyLog.d("cexo", "onGoodsDetailClickEvent eventBuilder:"
				+ eventBuilder.toString());

		SharedPrefManager.setUserBehaviorStatisticsData(
				MyApplication.getInstance(), eventBuilder.toString());

		// Event name joins activitys and type with an underscore, and the id becomes the label;
		// for example "bottomByClick", "sale" and id 7 send "bottomByClick_sale" with label "7".
		MobclickAgent.onEvent(MyApplication.getInstance(), activitys + "_"
				+ type, "" + id);
	}

	/**
	 * Topic variant of onGoodsDetailClickEvent: always logs the subject's id and sends the same
	 * activitys_type event to MobclickAgent.
	 */
	public static void onTopicDetailClickEvent(GoodsSubject item,
			String activitys, String type) {
		StringBuilder eventBuilder = new StringBuilder();
		eventBuilder.append(UserHabitParam.PARAM_ACTIVITYS
				+ SEPARATOR_USER_HABIT_PARAM + activitys);
		eventBuilder.append(SEPARATOR_USER_HABIT_BUILD);
		eventBuilder.append(UserHabitParam.PARAM_TYPE
				+ SEPARATOR_USER_HABIT_PARAM + type);
		eventBuilder.append(SEPARATOR_USER_HABIT_BUILD);
		eventBuilder.append(UserHabitParam.PARAM_ID
				+ SEPARATOR_USER_HABIT_PARAM + item.id);

		MyLog.d("cexo", "onTopicDetailClickEvent eventBuilder:"
				+ eventBuilder.toString());

		SharedPrefManager.setUserBehaviorStatisticsData(
				MyApplication.getInstance(), eventBuilder.toString());

		MobclickAgent.onEvent(MyApplication.getInstance(), activitys + "_"
				+ type, "" + item.id);
	}

	/**
	 * The type is fixed to "push", and the MobclickAgent event name is "push_" plus activitys, so
	 * opening a push with id 5 sends "push_open" labelled "5".
	 */
	public static void onPushEvent(String activitys, int id) {
		StringBuilder eventBuilder = new StringBuilder();
		eventBuilder.append(UserHabitParam.PARAM_ACTIVITYS
				+ SEPARATOR_USER_HABIT_PARAM + activitys);
		eventBuilder.append(SEPARATOR_USER_HABIT_BUILD);
		eventBuilder.append(UserHabitParam.PARAM_TYPE
				+ SEPARATOR_USER_HABIT_PARAM + UserHabitTypes.USERHABIT_PUSH_TYPE);
		eventBuilder.append(SEPARATOR_USER_HABIT_BUILD);
		eventBuilder.append(UserHabitParam.PARAM_ID
				+ SEPARATOR_USER_HABIT_PARAM + id);

		MyLog.d("cexo",
				"onPushEvent eventBuilder:" + eventBuilder.toString());

		SharedPrefManager.setUserBehaviorStatisticsData(
				MyApplication.getInstance(), eventBuilder.toString());

		MobclickAgent.onEvent(MyApplication.getInstance(), "push" + "_"
				+ activitys, "" + id);
	}

	/**
	 * Fixed record with the keys in type, activitys, id order rather than the order the builders
	 * use.
	 */
	public static void onMainEvent() {
		SharedPrefManager.setUserBehaviorStatisticsData(
				MyApplication.getInstance(), "type=main&activitys=start&id=1");
	}

	/**
	 * Each plate type maps to a fixed record string; all of them carry id 6 except the inexpensive
	 * plate, which carries 8.
	 */
	public static void onPlateClickEvent(Plate plate) {
		String str = "";
		switch (plate.type) {
		case Plate.PICKS:
			str = "type=plate&activitys=pick_click&id=6";
			break;
		case Plate.WO_QU:
			str = "type=plate&activitys=woqu_click&id=6";
			break;
		case Plate.POPULAR:
			str = "type=plate&activitys=popular_click&id=6";
			break;
		case Plate.INEXPENSIVE:
			str = "type=plate&activitys=inexpensive_click&id=8";
			break;
		case Plate.TOPIC:
			str = "type=plate&activitys=topic_click&id=6";
			break;
		}
		SharedPrefManager.setUserBehaviorStatisticsData(
				MyApplication.getInstance(), str);
	}


	/**
	 * Session value comes from DateUtil's short time format.
	 */
	public static String getUserHabitSession() {
		return DateUtil.getShortFormatTimeSession();
	}

	/**
	 * Synchronized so two callers cannot both pass the isReporting check before either sets it;
	 * the network request itself runs asynchronously in NetConnectTask.
	 */
	public static synchronized void reportUserHabit() {
		if (!isMeetUserHabitReportCondition())
			return;

		// Nothing is sent when no events are pending; getRequestContent reads the store again when
		// it builds the body.
		String content = SharedPrefManager.getUserBehaviorStatisticsData();
		if (TextUtils.isEmpty(content)) {
			return;
		}

		// Must be set before execute so a report triggered while this one is running returns early
		// in isMeetUserHabitReportCondition.
		isReporting = true;
		NetConnectTask protocolTask = new NetConnectTask(
				MyApplication.getInstance());
		protocolTask.setListener(new ProtocalTaskListener());
		protocolTask.execute(getRequestUrl(), getRequestContent(), tag(),
				NetworkUtil.getSendHeader(MyApplication.getInstance()));

		// Recorded as soon as the request is started, whether or not it later succeeds.
		SharedPrefManager
				.setLastUserDataRequestTime(System.currentTimeMillis());
	}

	private static String tag() {
		return UserHabitUtil.class.getSimpleName();
	}

	private static String getRequestUrl() {
		return "http://api.shop.example/v1.php?qt=dataStatistic";
	}

	/**
	 * Produces {"device":<getDeviceInfo()>,"action":"<pending text>"} and stores the same pending
	 * text in requestContent for the response handler.
	 */
	private static String getRequestContent() {
		String content = SharedPrefManager.getUserBehaviorStatisticsData();

		requestContent = content;
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("\"device\"").append(":").append(getDeviceInfo());
		sb.append(",");
		sb.append("\"action\"").append(":").append("\"").append(content)
				.append("\"");
		sb.append("}");
		MyLog.d("zc", "UserHabitUtil requestContent:" + content);

		return sb.toString();
	}

	/**
	 * Falls back to a fixed value when no session has been set or it is empty.
	 */
	public static String getSession() {
		if (TextUtils.isEmpty(session)) {
			return "140514181832";
		}
		return session;
	}

	/**
	 * Each SystemUtils field is used as it stands, and a getter is called only when that field is
	 * empty. Every non-empty value is then written as a quoted JSON pair followed by a comma. If
	 * an exception escapes, the text built so far is returned without a closing brace.
	 */
	private static String getDeviceInfo() {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		try {
			String imei = SystemUtils.imie;
			String vcode = SystemUtils.vcode;
			String versionName = SystemUtils.versionName;
			String channelName = SystemUtils.channel;
			String screenSize = SystemUtils.screeSize;
			String deviceModel = SystemUtils.deviceModel;
			String macAddress = SystemUtils.macAddress;
			String manufacturer = SystemUtils.manuFacturer;
			String netType = SystemUtils.netType;
			String language = SystemUtils.language;
			String osVersion = SystemUtils.osVersion;
			String location = SystemUtils.location;
			String android_id = SystemUtils.android_id;
			String board = SystemUtils.board;
			String brand = SystemUtils.brand;
			// device_md5 and location have no fallback; an empty value simply leaves their key
			// out.
			String device_md5 = SystemUtils.getDeviceMd5(MyApplication
					.getInstance());

			if (TextUtils.isEmpty(imei)) {
				imei = SystemUtils.getIMEI(MyApplication.getInstance());
			}
			if (TextUtils.isEmpty(vcode)) {
				vcode = SystemUtils.getVcode(MyApplication.getInstance());
			}
			if (TextUtils.isEmpty(versionName)) {
				versionName = SystemUtils
						.getVersionName(MyApplication.getInstance());
			}
			if (TextUtils.isEmpty(channelName)) {
				channelName = SystemUtils.getChannelName(MyApplication
						.getInstance());
			}
			if (TextUtils.isEmpty(android_id)) {
				android_id = SystemUtils.getAndroidId(MyApplication
						.getInstance());
			}
			if (TextUtils.isEmpty(board)) {
				board = SystemUtils.getBoard();
			}
			if (TextUtils.isEmpty(brand)) {
				brand = SystemUtils.getBrand();
			}
			if (TextUtils.isEmpty(screenSize)) {
				// Wrapped on its own so that a failing screen-size lookup leaves the resolution
				// out instead of aborting the whole device object.
				try {
					screenSize = SystemUtils.getScreenSize(MyApplication
							.getInstance());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (TextUtils.isEmpty(deviceModel)) {
				deviceModel = SystemUtils.getModel();
			}
			if (TextUtils.isEmpty(macAddress)) {
				macAddress = SystemUtils
						.getWifiInfo(MyApplication.getInstance()).get("mac");
			}
			if (TextUtils.isEmpty(manufacturer)) {
				manufacturer = SystemUtils.getManufacturer();
			}
			if (TextUtils.isEmpty(netType)) {
				netType = SystemUtils.getNetAvialbleType(MyApplication
						.getInstance());
			}
			if (TextUtils.isEmpty(language)) {
				language = SystemUtils.getLanguage();
			}
			if (TextUtils.isEmpty(osVersion)) {
				osVersion = SystemUtils.getOsVersion();
			}

			if (!TextUtils.isEmpty(imei)) {
				sb.append("\"imei\"").append(":").append("\"").append(imei)
						.append("\"");
				sb.append(",");
			}
			if (!TextUtils.isEmpty(versionName)) {
				sb.append("\"app_version\"").append(":").append("\"")
						.append(versionName).append("\"");
				sb.append(",");
			}
			if (!TextUtils.isEmpty(screenSize)) {
				sb.append("\"resolution\"").append(":").append("\"")
						.append(screenSize).append("\"");
				sb.append(",");
			}
			if (!TextUtils.isEmpty(vcode)) {
				sb.append("\"version_code\"").append(":").append("\"")
						.append(vcode).append("\"");
				sb.append(",");
			}
			if (!TextUtils.isEmpty(deviceModel)) {
				sb.append("\"device_model\"").append(":").append("\"")
						.append(deviceModel).append("\"");
				sb.append(",");
			}
			if (!TextUtils.isEmpty(macAddress)) {
				sb.append("\"mc\"").append(":").append("\"").append(macAddress)
						.append("\"");
				sb.append(",");
			}
			if (!TextUtils.isEmpty(manufacturer)) {
				sb.append("\"device_manufacturer\"").append(":").append("\"")
						.append(manufacturer).append("\"");
				sb.append(",");
			}
			if (!TextUtils.isEmpty(netType)) {
				sb.append("\"access\"").append(":").append("\"").append(netType)
						.append("\"");
				sb.append(",");
			}
			if (!TextUtils.isEmpty(language)) {
				sb.append("\"country\"").append(":").append("\"")
						.append(language).append("\"");
				sb.append(",");
			}
			if (!TextUtils.isEmpty(osVersion)) {
				sb.append("\"os_version\"").append(":").append("\"")
						.append(osVersion).append("\"");
				sb.append(",");
			}
			if (!TextUtils.isEmpty(location)) {
				sb.append("\"location\"").append(":").append("\"")
						.append(location).append("\"");
				sb.append(",");
			}
			if (!TextUtils.isEmpty(channelName)) {
				sb.append("\"channel\"").append(":").append("\"")
						.append(channelName).append("\"");
				sb.append(",");
			}
			if (!TextUtils.isEmpty(android_id)) {
				sb.append("\"android_id\"").append(":").append("\"")
						.append(android_id).append("\"");
				sb.append(",");
			}
			if (!TextUtils.isEmpty(board)) {
				sb.append("\"board\"").append(":").append("\"").append(board)
						.append("\"");
				sb.append(",");
			}
			if (!TextUtils.isEmpty(brand)) {
				sb.append("\"brand\"").append(":").append("\"").append(brand)
						.append("\"");
				sb.append(",");
			}
			if (!TextUtils.isEmpty(device_md5)) {
				sb.append("\"device_md5\"").append(":").append("\"")
						.append(device_md5).append("\"");
				sb.append(",");
			}

			// drop the trailing comma (or the opening brace when nothing was added)
			sb.delete(sb.length() - 1, sb.length());
			sb.append("}");
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * Reporting needs the application instance, no request already in flight, and a working
	 * network.
	 */
	private static boolean isMeetUserHabitReportCondition() {
		return MyApplication.getInstance() != null && !isReporting
				&& NetworkUtil.isNetWorking(MyApplication.getInstance());
	}

	/**
	 * Every outcome, including a null result, ends by clearing isReporting so the next
	 * reportUserHabit can run.
	 */
	private static final class ProtocalTaskListener implements NetConnectTask.TaskListener {
		@Override
		public void onNoNetworking() {
			isReporting = false;
		}

		@Override
		public void onNetworkingError() {
			isReporting = false;
		}

		@Override
		public void onPostExecute(byte[] result) {
			if (result != null) {
				try {

					// The reply is parsed and passed to JsonParse.parseResultStatus; any exception
					// here skips the store update, but the flag is still cleared below.
					JSONObject jsonResult = new JSONObject(new String(result));
					JsonParse.parseResultStatus(jsonResult);
					MyLog.d("zc", "UserHabitUtil onPostExecute:" + jsonResult);

					// keep only the events recorded after the request was built
					String cacheResult = SharedPrefManager
							.getUserBehaviorStatisticsData();
					SharedPrefManager.setUserBehaviorStatisticsData(
							MyApplication.getInstance(), null);
					// If the store grew since the request was built, the first
					// requestContent.length() characters plus one more are dropped and the rest is
					// saved back. For example, a 40-character snapshot and a 70-character store
					// keep characters 41 to 69, 29 in all. If the lengths are equal, the store
					// stays cleared.
					if (!TextUtils.isEmpty(requestContent)
							&& requestContent.length() < cacheResult.length()) {
						String willSavedContent = cacheResult.substring(
								(requestContent.length() + 1),
								cacheResult.length());
						SharedPrefManager.setUserBehaviorStatisticsData(
								MyApplication.getInstance(), willSavedContent);
					}

					SharedPrefManager
							.setUserBehaviorStatisticsReportLastTime(System
									.currentTimeMillis());
					MyLog.d("cexo",
							"UserHabitUtil report response:"
									+ SharedPrefManager
											.getUserBehaviorStatisticsData());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			isReporting = false;
		}
	}

	public static void setSession(String string) {
		session = string;
	}

	/**
	 * Values for the activitys field of a record.
	 */
	public static class UserHabitActivities {
		public static final String ACTIVITIES_LISTCLICK = "listclick";

		public static final String ACTIVITIES_BOTTOMBYCLICK = "bottomByClick";
		public static final String ACTIVITIES_TOPBYCLICK = "topByClick";

		public static final String ACTIVITIES_PUSH_OPEN = "open";
		public static final String ACTIVITIES_PUSH_RECEIVE = "get";

	}

	/**
	 * Values for the type field of a record and for the suffix of MobclickAgent event names.
	 */
	public static class UserHabitTypes {
		public static final String USERHABIT_PLATE_WOQU = "woqu";
		public static final String USERHABIT_PLATE_POPULAR = "popular";

		public static final String USERHABIT_TOPIC_LIST = "topiclist";
		public static final String USERHABIT_TOPIC_GOODS = "topicgoods";
		public static final String USERHABIT_TOPIC_MORE = "topicmore";
		public static final String USERHABIT_TOPIC_DETAIL = "topicdetail";

		public static final String USERHABIT_WELLCHOICE_TYPE = "wellChoice";
		public static final String USERHABIT_SALE_TYPE = "sale";
		public static final String USERHABIT_BANNER_TYPE = "banner";
		public static final String USERHABIT_LIST_TYPE = "list";
		public static final String USERHABIT_PUSH_TYPE = "push";

		public static final String USERHABIT_INEXPENSIVE_TYPE = "inexpensive";
		public static final String USERHABIT_INEXPENSIVE_SHOW = "inexpensiveshow";

	}

	/**
	 * Key names used on the left of "=" in each record.
	 */
	public static class UserHabitParam {
		public static String PARAM_ACTIVITYS = "activitys";
		public static String PARAM_TYPE = "type";
		public static String PARAM_SALE = "sale";
		public static String PARAM_WELLCHOICE = "wellChoice";
		public static String PARAM_BANNER = "banner";
		public static String PARAM_ID = "id";

	}
}
