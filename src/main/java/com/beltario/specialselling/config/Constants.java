/*
 * Holds the app's storage root, read from external storage once when the class is initialised.
 */
package com.beltario.specialselling.config;

import android.os.Environment;

public class Constants {
    /**
     * 应用在外部存储上的根目录
     */
    public static final String FOLDER_ROOT = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/beltario";
}
