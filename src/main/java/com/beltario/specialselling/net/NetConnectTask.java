/*
 * Runs one HTTP request on a background thread through UrlHttpConnection and passes the outcome to
 * a TaskListener on the main thread. execute takes the URL, a body (a String or a byte[]), a
 * request name and a header map. A String body sent under a request name is deleted from local
 * storage on success, or saved there on failure, under "Request_" plus that name. onPostExecute
 * maps the result state to one of three listener callbacks unless the connection was cancelled.
 * Static helpers gzip and un-gzip byte arrays.
 */
package com.beltario.specialselling.net;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;

import com.beltario.specialselling.util.MyLog;
import com.beltario.specialselling.util.SdcardFileUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.params.HttpParams;

public class NetConnectTask extends
		AsyncTask<Object, Void, UrlHttpConnection.Result> {

	public final static String LOCAL_URL_SK = "localService_sk";

	public static final boolean LOCAL_PROTOCOL = true;

	public static final boolean IS_SAVE_PROTOCOL = true;
	public static final String TAG = "NetConnectTask";
	private Context mContext;
	TaskListener mTaskListener;
	UrlHttpConnection huc;
	/**
	 * doInBackground reads this for every connect, so setTimeOut must be called before execute.
	 */
	public int timeOut;

	public NetConnectTask(Context context) {
		mContext = context;
	}

	@Override
	protected UrlHttpConnection.Result doInBackground(Object... params) {
		MyLog.d(TAG, "doInBackground start");
		String url = (String) params[0];
		String content = null;
		byte[] bytes = null;
		// A null body is not a String, so bytes stays null and the request is sent without a body.
		if (params[1] instanceof String) {
			content = (String) params[1];
		} else {
			bytes = ((byte[]) params[1]);
		}

		String request = (String) params[2];
		HashMap<String, String> map = (HashMap<String, String>) params[3];

		int states = UrlHttpConnection.STATE_FAILED;
		byte[] res = null;
		if (url == null) {
			return new UrlHttpConnection.Result(states, res);
		}
		huc = new UrlHttpConnection(mContext);
		byte[] json = null;
		if (content != null) {
			try {
				MyLog.d(TAG, "doInBackground compress content");
				json = content.getBytes("UTF-8");
			} catch (Exception e) {
				MyLog.d(TAG, "doInBackground compress error");
				e.printStackTrace();
			}
		}
		UrlHttpConnection.Result retResult;
		// A String body takes priority, then raw bytes, and with neither the connect call without
		// a body is used.
		if (json != null) {
			retResult = huc.connect(url, json, map, timeOut);
		} else if (bytes != null) {
			retResult = huc.connect(url, bytes, map, timeOut);
		} else {
			retResult = huc.connect(url, map, timeOut);
		}

		if (retResult != null) {
			states = retResult.getState();
			res = retResult.getResult();
		}

		if (states == UrlHttpConnection.STATE_OK) {
			// A success with an empty or missing body is turned into STATE_FAILED, so the listener
			// gets onNetworkingError rather than empty data.
			if (res == null || !(res.length > 0)) {
				return new UrlHttpConnection.Result(UrlHttpConnection.STATE_FAILED, null);
			}
			// 请求成功，删除本地保存的请求
			if (content != null && request != null) {
				// Only String bodies with a request name are stored or cleared; byte bodies and
				// unnamed requests never touch local storage.
				SdcardFileUtil.deleteProtocolFromFile("Request_" + request);
			}
		} else {
			// 请求失败，把请求内容保存到本地
			if (content != null && request != null) {
				// The saved copy uses the platform default charset, while the request above was
				// encoded as UTF-8.
				SdcardFileUtil.saveProtocelToFile(content.getBytes(),
						"Request_" + request );
			}
		}
		return new UrlHttpConnection.Result(states, res);
	}

	/**
	 * On a mobile network, reads the proxy column of the preferred carrier entry and sets it as
	 * the default proxy on port 80. Any exception, including a missing active network, is printed
	 * and leaves the params unchanged.
	 */
	private void configApn(Context cx, HttpParams parmas) {
		Cursor mCursor = null;
		try {
			ConnectivityManager cm = (ConnectivityManager) cx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
			if (netWorkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				// 当前使用2G/3G/4G网络
				Uri uri = Uri
						.parse("content://telephony/carriers/preferapn");
				mCursor = cx.getContentResolver().query(uri, null, null, null,
						null);
				String proxyStr = null;
				if (mCursor != null) {
					mCursor.moveToNext();// 游标移到第一条记录当中
					try {
						proxyStr = mCursor.getString(mCursor
								.getColumnIndex("proxy"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (proxyStr != null && proxyStr.trim().length() > 0) {
						HttpHost proxy = new HttpHost(proxyStr, 80);
						parmas.setParameter(ConnRoutePNames.DEFAULT_PROXY,
								proxy);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}

	}

	@Override
	protected void onPostExecute(UrlHttpConnection.Result result) {
		if (result != null) {
			if (result.getResult() != null) {
				MyLog.d(TAG, "onPostExecutes tates:" + result
						+ "  ,result state = " + new String(result.getResult()));
			}

			try {
				// The listener may be attached after execute, because it is read only here, after
				// the background work has finished.
				if (mTaskListener != null && !huc.isCanceled()) {
					switch (result.getState()) {
					case UrlHttpConnection.STATE_OK:
						mTaskListener.onPostExecute(result.getResult());
						break;
					case UrlHttpConnection.STATE_FAILED:
						mTaskListener.onNetworkingError();
						break;
					case UrlHttpConnection.STATE_NO_NETWORK:
						mTaskListener.onNoNetworking();
						break;
					case 10:
						mTaskListener.onNoNetworking();
						break;
					default:
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onPostExecute(result);
	}

	/**
	 * Reads 1024-byte chunks and stops when read returns zero or less, which includes end of
	 * stream.
	 */
	public static byte[] decompress(byte[] compressData) throws IOException {
		ByteArrayInputStream bin = new ByteArrayInputStream(compressData);
		GZIPInputStream gis = new GZIPInputStream(bin);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int num = -1;
		while ((num = gis.read(buf)) > 0) {
			bos.write(buf, 0, num);
		}
		return bos.toByteArray();
	}

	public static byte[] compress(byte[] data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		gzip.write(data);
		// Closing before toByteArray writes the gzip trailer; without it the output would be
		// truncated.
		gzip.close();
		return out.toByteArray();
	}

	@Override
	public void onCancelled() {
		MyLog.d(TAG, "onCancelled protocol task cancel");
		if (huc != null) {
			huc.cancel();
		}
		cancel(true);
	}

	public void setListener(TaskListener listener) {
		mTaskListener = listener;
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	public interface TaskListener {
		void onNetworkingError();

		void onNoNetworking();

		void onPostExecute(byte[] data);
	}

}
