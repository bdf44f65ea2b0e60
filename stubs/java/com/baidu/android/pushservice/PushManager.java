// Stand-in for the push service's PushManager: starting the service only writes a log line.
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {

    public static void startWork(Context context, int loginType, String apiKey) {
        Log.i("PushManager", "startWork loginType=" + loginType + " api_key=" + apiKey);
    }
}
