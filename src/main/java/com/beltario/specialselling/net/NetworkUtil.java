/*
 * Static helpers for connectivity and request identity. isNetWorking checks the active network and
 * caches a lowercase type string, which getNetworkType, the header map and the query string all
 * reuse. getSendHeader and getParams collect the same device fields from SystemUtils: one as a
 * header map for NetConnectTask, the other as an "&"-prefixed query suffix for download URLs. The
 * request helpers start NetConnectTask instances, while sendGETRequest makes a blocking GET on the
 * calling thread.
 */
package com.beltario.specialselling.net;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.beltario.specialselling.util.KingsErrorRecord;
import com.beltario.specialselling.util.MyLog;
import com.beltario.specialselling.util.SystemUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络工具类
 * 
 */
@SuppressLint("NewApi")
public class NetworkUtil {
	private static final String TAG = "NetworkUtil";

	private static final String TOTAL_URL = "http://api.example//"
			+ "LifeStatus.json";

	private static final String URL = "http://api.example/";

	/**
	 * Stays null until isNetWorking first runs and becomes "" when there is no usable network;
	 * getNetworkType refreshes it only while it is null.
	 */
	private static String mNetworkType;

	private static final String URL_UPLOAD_ERRORCONTENT = URL
			+ "qt=log";

	public static boolean isNetWorking(Context context) {
		ConnectivityManager cm;
		try {
			cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();

			if (info == null || !info.isAvailable()) {
				mNetworkType = "";
				return false;
			} else {
				// Wi-Fi is stored as "wifi"; other networks store their lowercased extra info, or
				// "" when there is none.
				if (info.getTypeName().equals("WIFI")) {
					mNetworkType = info.getTypeName().toLowerCase(Locale.ENGLISH);
				} else {
					if (info.getExtraInfo() == null) {
						mNetworkType = "";
					} else {
						mNetworkType = info.getExtraInfo().toLowerCase(Locale.ENGLISH);
					}
				}
			}

		} catch (Exception e) {
			// On an exception the cached type is left as it was.
			return false;
		}

		return true;
	}

	public static void startNetSetting(Context context) {
		Intent intent;
		// Above SDK 10 this opens the general settings screen; older systems target the wireless
		// settings component directly.
		if (Build.VERSION.SDK_INT > 10) {
			intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
			
		} else {
			intent = new Intent();
			ComponentName comp = new ComponentName("com.android.settings",
					"com.android.settings.WirelessSettings");
			intent.setComponent(comp);
			intent.setAction("android.intent.action.VIEW");
		}

		
		context.startActivity(intent);

	}

	public static String getNetworkType(Context context) {
		if (mNetworkType == null)
			isNetWorking(context);
		return mNetworkType;
	}

	public static HashMap<String, String> getSendHeader(Context context) {

		String imei = SystemUtils.imie;
		String vcode = SystemUtils.vcode;
		String channel = SystemUtils.channel;
		// Cached SystemUtils values are used when present. imei and vcode are refetched when null,
		// channel and mc when empty.
		if (imei == null) {
			imei = SystemUtils.getIMEI(context);
		}
		if (vcode == null) {
			vcode = SystemUtils.getVcode(context);
		}

		if (TextUtils.isEmpty(channel)) {
			channel = SystemUtils.getChannelName(context);
		}
		String mc = SystemUtils.macAddress;
		if (TextUtils.isEmpty(mc)) {
			mc = SystemUtils.getMacAddress(context);
		}


		HashMap<String, String> map = new HashMap<String, String>();
		map.put("imei", imei);
		map.put("vcode", vcode);
		map.put("channel", channel);
		map.put("net", getNetworkType(context));
		map.put("producer", Build.DEVICE);
		map.put("product", Build.MODEL);
		map.put("sdk", Build.VERSION.SDK);
		map.put("mc", mc);
		map.put("apis", "F:SP_V:" + SystemUtils.getVcode(context));
		map.put("device-md5",SystemUtils.getDeviceMd5(context));
		// Seconds since the epoch, unlike the milliseconds in getSendSecrityPara.
		map.put("time", System.currentTimeMillis() / 1000 + "");
		return map;
	}

	/**
	 * Returns null when DATA or URL is missing, because the JSONException is caught.
	 */
	public static String getJsonUrl(JSONObject result) {
		String url = null;
		try {
			JSONObject jb = result.getJSONObject("DATA");
			MyLog.i("ydy", "*********getJsonUrl** " + jb.toString());
			url = jb.getString("URL");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return url;
	}



	private static JSONObject getSendSecrityPara() {
		JSONObject request = new JSONObject();
		try {
			request.put("app_key", "YOUR_APP_KEY");
			request.put("time", System.currentTimeMillis());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return request;
	}

	/**
	 * 上传错误日志信息文件内容
	 */
	public static NetConnectTask requestUploadError(Context mContext,
			final String errorContent) {
		NetConnectTask netTask = new NetConnectTask(mContext);
		// The request name is null, so NetConnectTask neither saves nor deletes a local copy of
		// this body.
		netTask.execute(URL_UPLOAD_ERRORCONTENT, errorContent, null,
				getSendHeader(mContext));
		netTask.setListener(new NetConnectTask.TaskListener() {

			@Override
			public void onPostExecute(byte[] data) {
				// The error log file is deleted only when the upload returns a non-empty body with
				// STATE_OK.
				MyLog.d(TAG, "requestUploadError-----------onPostExecute: "
						+ new String(data));
				// 错误日志上传成功,删除日志文件
				KingsErrorRecord.deleteErrorLogFile();
			}

			@Override
			public void onNoNetworking() {

			}

			@Override
			public void onNetworkingError() {

			}
		});
		return netTask;
	}

	public static  NetConnectTask requestScreenAd(Context mContext,String Content){
		NetConnectTask netTask=new NetConnectTask(mContext);
		// No listener is attached, so the response is only logged inside the task.
		netTask.execute("http://api.example//Advertisement.json", Content, null,getSendHeader(mContext));
		return netTask;
	}

	/**
	 * 获取下载需要的参数，上传数据
	 * @param mContext
	 * @return
	 */
	public static String getParams(Context mContext) {

		String imei = SystemUtils.imie;
		if (imei == null) {
			imei = SystemUtils.getIMEI(mContext);
		}

		String mc = SystemUtils.macAddress;
		if (TextUtils.isEmpty(mc)) {
			mc = SystemUtils.getMacAddress(mContext);
		}


		String model = Build.MODEL;
		String net = getNetworkType(mContext);
		String apis = "F:SP_V:" + SystemUtils.getVcode(mContext);
		String channel = SystemUtils.getChannelName(mContext);
		String producer = Build.DEVICE;
		String sdk = Build.VERSION.SDK;
		String vcode = SystemUtils.getVcode(mContext);
		String deviceMd5 = SystemUtils.getDeviceMd5(mContext);
		// The result starts with "&", so it is meant to be appended to a URL that already has a
		// query. Only model, channel and producer are URI-encoded; the other values are inserted
		// as they are.
		return	"&imei=" + imei + "&mc=" + mc  + "&product=" + Uri.encode(model) + "&net="
				+ net + "&apis=" + apis + "&channel=" + Uri.encode(channel) + "&producer="
				+ Uri.encode(producer) + "&sdk=" + sdk + "&vcode=" + vcode +"&device-md5="+deviceMd5;


	}
	
	/**
	 * 发送get请求，参数用map
	 * @param path 请求的路径
	 * @param params 参数
	 * @return
	 * @throws Exception
	 */
	public static boolean sendGETRequest(String path,Map<String,String> params) throws Exception{
		StringBuilder sb = new StringBuilder();
		// "&" is appended straight after the path, so the path should already contain "?".
		// Example: "a?x=1" with {k: "v w"} becomes "a?x=1&k=v+w". With no params, the trailing "&"
		// remains.
		sb.append(path).append("&");
		if(params!=null&&params.size()!=0){
			for(Map.Entry<String, String> entry : params.entrySet()){
				sb.append(entry.getKey()).append("=")
			      .append(URLEncoder.encode(entry.getValue(),"utf-8"));
			   sb.append("&");
			}
			sb.deleteCharAt(sb.length() - 1);
		}
		MyLog.d("cexo", "send request url:" + sb.toString());
		URL url = new URL(sb.toString());
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			// Only a 200 response counts as success, after a 5-second connect timeout; the
			// connection is always closed in finally.
			if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
				MyLog.d("cexo", "send request success~~");
				return true;
			}else{
				return false;
			}
		} finally {
			conn.disconnect();
		}
		
	}

}
