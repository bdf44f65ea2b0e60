/*
 * Process-wide start-up code that keeps the Application in a static field and configures the
 * shared ImageLoader with a disk cache under the icon directory. It then queues database and
 * report work on the DB executor so none of it runs on the main thread. getInstance returns null
 * until onCreate has run.
 */
package com.beltario.specialselling;

import android.app.Application;

import com.beltario.specialselling.helper.DetailHelper;
import com.beltario.specialselling.helper.GoodsValueableDBHelper;
import com.beltario.specialselling.util.FileUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

public class MyApplication extends Application {

    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getInstance returns this object from here on.
        instance = this;
        initImageLoader();
        // The vote cache is loaded on the DB executor; failed votes are resent once it is there.
        GoodsValueableDBHelper.GoodsDBexecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Both calls run inside one task, so reportUserValueableFailedInfo starts only
                // after initAleadyOperatorInfos returns.
                GoodsValueableDBHelper.getInstance().initAleadyOperatorInfos();
                new DetailHelper().reportUserValueableFailedInfo(MyApplication.this);
            }
        });
    }

    private void initImageLoader() {
        File cacheDir = new File(FileUtils.getIconPath());
        // Creates the directory and any missing parents before the disk cache is built on it; an
        // existing directory is left alone and the boolean result is not checked.
        cacheDir.mkdirs();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .build();
        ImageLoader.getInstance().init(config);
    }
}
