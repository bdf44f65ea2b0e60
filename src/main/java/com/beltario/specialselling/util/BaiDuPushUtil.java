/*
 * Reads app-level settings: a stored binding flag from the default shared preferences, and string
 * values from the manifest's application meta-data.
 */
package com.beltario.specialselling.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

public class BaiDuPushUtil {

    private static final String KEY_HAS_BIND = "push_has_bind";

    /**
     * Whether the push service has been bound before (a stored flag).
     */
    public static boolean hasBind(Context context) {
        // Defaults to false when the flag was never written.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_HAS_BIND, false);
    }

    /**
     * 读取 manifest 中 application 的 meta-data
     */
    public static String getMetaValue(Context context, String metaKey) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // Returns null when the application has no meta-data, when the key is absent, or when
            // the value is not a string.
            return info.metaData == null ? null : info.metaData.getString(metaKey);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
