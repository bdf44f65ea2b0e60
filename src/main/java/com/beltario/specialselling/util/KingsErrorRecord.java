/*
 * Holds the error log path under the storage root and deletes that file; a missing file is simply
 * left missing.
 */
package com.beltario.specialselling.util;

import com.beltario.specialselling.config.Constants;

import java.io.File;

public class KingsErrorRecord {

    public static final String ERROR_LOG_PATH = Constants.FOLDER_ROOT + "/error.log";

    /**
     * 错误日志上传成功后删除日志文件
     */
    public static void deleteErrorLogFile() {
        new File(ERROR_LOG_PATH).delete();
    }
}
