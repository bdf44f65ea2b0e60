/*
 * A blocking HTTP helper. connect checks connectivity, opens the connection, applies the timeout
 * and headers, writes an optional body, and returns a Result holding a state and the response
 * bytes. The open connection sits in a volatile field, so cancel can disconnect it from another
 * thread while a request is still blocked. Each instance tracks one connection at a time.
 */
package com.beltario.specialselling.net;

import android.content.Context;

import com.beltario.specialselling.util.FileUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * One HTTP request: a body means POST, no body means GET. The result state is what NetConnectTask
 * reads: 4 answered, 5 failed, 7 no network.
 */
public class UrlHttpConnection {
    public static final int STATE_OK = 4;
    public static final int STATE_FAILED = 5;
    public static final int STATE_NO_NETWORK = 7;
    private static final int DEFAULT_TIMEOUT = 15 * 1000;

    private final Context mContext;
    private volatile boolean canceled;
    private volatile HttpURLConnection mConnection;

    public UrlHttpConnection(Context context) {
        mContext = context;
    }

    /**
     * The GET variant: a null body skips the POST branch.
     */
    public Result connect(String url, HashMap<String, String> headers, int timeout) {
        return connect(url, null, headers, timeout);
    }

    public Result connect(String url, byte[] body, HashMap<String, String> headers, int timeout) {
        // Checked before any socket is opened, so a missing network is reported apart from other
        // failures.
        if (!NetworkUtil.isNetWorking(mContext)) {
            return new Result(STATE_NO_NETWORK, null);
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Published before the request starts, so cancel can reach a connection that is still
            // waiting.
            mConnection = conn;
            // A zero or negative timeout means the 15-second default, and the same value bounds
            // both connect and read; for example, 5000 gives 5 s for each.
            int time = timeout > 0 ? timeout : DEFAULT_TIMEOUT;
            conn.setConnectTimeout(time);
            conn.setReadTimeout(time);
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    // Headers with null values are skipped.
                    if (entry.getValue() != null) {
                        conn.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }
            }
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            // Only 200 counts as success; any other code, for example 204 or 404, gives
            // STATE_FAILED with no data.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return new Result(STATE_FAILED, null);
            }
            byte[] data = FileUtils.readStream(conn.getInputStream());
            conn.disconnect();
            return new Result(STATE_OK, data);
        } catch (Exception e) {
            return new Result(STATE_FAILED, null);
        }
    }

    public void cancel() {
        canceled = true;
        HttpURLConnection conn = mConnection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * An immutable pair of state and body; result is null unless state is STATE_OK.
     */
    public static class Result {
        private final int state;
        private final byte[] result;

        public Result(int state, byte[] result) {
            this.state = state;
            this.result = result;
        }

        public int getState() {
            return state;
        }

        public byte[] getResult() {
            return result;
        }
    }
}
