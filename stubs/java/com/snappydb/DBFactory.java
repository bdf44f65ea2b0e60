// Stand-in for the SnappyDB key-value store: opens a store kept in a folder of the app's files.
package com.snappydb;

import android.content.Context;

import java.io.File;

public class DBFactory {

    public static DB open(Context context, String name) throws SnappydbException {
        File dir = new File(context.getFilesDir(), name);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new SnappydbException("cannot create " + dir, null);
        }
        return new DB(dir);
    }
}
