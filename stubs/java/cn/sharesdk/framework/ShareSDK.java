// Stand-in for the social sharing SDK's entry point: hands out platforms, keeps the last share.
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

public class ShareSDK {

    private static final String TAG = "ShareSDK";

    /**
     * What the last Platform.share() was given, and the name of that platform.
     */
    public static Platform.ShareParams lastShare;
    public static String lastPlatform;

    public static void initSDK(Context context) {
        // Only logs; the real initSDK sets the SDK up before platforms are used.
        Log.i(TAG, "initSDK");
    }

    public static void stopSDK(Context context) {
        Log.i(TAG, "stopSDK");
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }

    public static Platform getPlatform(Context context, String name) {
        return new Platform(name);
    }

    public static void logDemoEvent(int event, Platform platform) {
        Log.i(TAG, "logDemoEvent " + event);
    }
}
