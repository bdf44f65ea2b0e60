/*
 * Reads the installed package's versionCode from the package manager and falls back to 0 on any
 * failure.
 */
package com.beltario.specialselling.util;

import android.content.Context;

public class PackageUtil {

    /**
     * 应用的 versionCode, 0 when it cannot be read.
     */
    public static int getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
