/*
 * Stores request bodies as files in a protocol folder under the storage root, under names the
 * caller chooses, and deletes them by the same name. It also gives the path for update downloads.
 */
package com.beltario.specialselling.util;

import com.beltario.specialselling.config.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SdcardFileUtil {

    private static final String PROTOCOL_PATH = Constants.FOLDER_ROOT + "/protocol";

    /**
     * 保存未发送成功的请求
     */
    public static void saveProtocelToFile(byte[] data, String name) {
        File dir = new File(PROTOCOL_PATH);
        // Creates the folder on every save; an existing folder is kept.
        dir.mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(new File(dir, name));
            out.write(data);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void deleteProtocolFromFile(String name) {
        new File(PROTOCOL_PATH, name).delete();
    }

    /**
     * 升级包下载目录
     */
    public static String getUpdatePath() {
        return Constants.FOLDER_ROOT + "/update";
    }
}
