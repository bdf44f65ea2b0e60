/*
 * Main screen that holds a view pager of fragments from MainFrameAdapter, with the pager's
 * scrolling flag turned off. onCreate sets up the title bar, pager and data in order, then binds
 * the push service on a background thread. Page indices come from the MAIN_ constants, and the
 * pager always opens on MAIN_HOME. Leaving takes two back presses: the first only shows a toast,
 * and the second calls JsonParse.destroy and exits. Usage data is reported in onDestroy.
 */
package com.beltario.specialselling.ui;

import android.os.Bundle;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.beltario.specialselling.R;
import com.beltario.specialselling.adapter.MainFrameAdapter;
import com.beltario.specialselling.data.GoodsValueableInfo;
import com.beltario.specialselling.helper.DetailHelper;
import com.beltario.specialselling.helper.GoodsValueableDBHelper;
import com.beltario.specialselling.ui.base.BaseActivity;
import com.beltario.specialselling.util.BaiDuPushUtil;
import com.beltario.specialselling.util.JsonParse;
import com.beltario.specialselling.util.MyLog;
import com.beltario.specialselling.util.UserHabitUtil;
import com.beltario.specialselling.view.CustomViewPager;

import java.util.ArrayList;

public class MainActivity extends BaseActivity {

    private static final String TAG = MainActivity.class.getSimpleName();
    public CustomViewPager mCustomViewPager;
    public MainFrameAdapter mAdapter;

    /**
     * Page indices used with the pager; they follow the page order that MainFrameAdapter supplies.
     */
    public static final int MAIN_HOME = 0;
    public static final int MAIN_VALUE = 1;
    public static final int MAIN_INEXPENSIVE = 2;
    /**
     * Set by the first back press and never reset, so every later back press exits.
     */
    private boolean hasNoticeUserExit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_frame);
        initTitleBar();
        initView();
        addEvent();
        initData();
        asyncOperations();
    }

    private void test() {
        GoodsValueableInfo info4 = new GoodsValueableInfo();
        info4.id = 23555;
        info4.userOperateType = 0;
        info4.reportFailed = true;
        info4.type = "goods";
        GoodsValueableDBHelper.getInstance().putOperatorInfo(info4);

        GoodsValueableInfo info3 = new GoodsValueableInfo();
        info3.id = 23675;
        info3.userOperateType = 1;
        info3.reportFailed = true;
        info3.type = "goods";
        GoodsValueableDBHelper.getInstance().putOperatorInfo(info3);

        GoodsValueableInfo info = new GoodsValueableInfo();
        info.id = 33457;
        info.userOperateType = 1;
        info.reportFailed = true;
        info.type = "topic";
        GoodsValueableDBHelper.getInstance().putOperatorInfo(info);

        GoodsValueableInfo info2 = new GoodsValueableInfo();
        info2.id = 33595;
        info2.userOperateType = 0;
        info2.reportFailed = true;
        info2.type = "topic";
        GoodsValueableDBHelper.getInstance().putOperatorInfo(info2);


        ArrayList<GoodsValueableInfo> goodsValueableInfos = GoodsValueableDBHelper.getInstance().getAllReportFailedInfo();
        for (GoodsValueableInfo goodsValueableInfo : goodsValueableInfos) {
            MyLog.d("DBUtil", "goodsValueableInfo id = " + goodsValueableInfo.id + ",type = " +
                goodsValueableInfo.userOperateType + ",reportFailed = " + goodsValueableInfo.reportFailed);
        }

        DetailHelper helper = new DetailHelper();
        helper.reportUserValueableFailedInfo(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Reports usage before the superclass teardown runs.
        reportUserHabitData();
        super.onDestroy();
    }

    @Override
    public void initView() {
        mCustomViewPager = (CustomViewPager) findViewById(R.id.vp_main_frame);
        mCustomViewPager.setScrollable(false);
    }

    @Override
    public void initData() {
        mAdapter = new MainFrameAdapter(getSupportFragmentManager());
        // A limit of 2 keeps up to two pages on each side of the current one, which covers all
        // three MAIN_ indices, so switching among them need not recreate their fragments.
        mCustomViewPager.setOffscreenPageLimit(2);
        mCustomViewPager.setAdapter(mAdapter);
        // Always opens on the home page.
        mCustomViewPager.setCurrentItem(MAIN_HOME);
        // 版本升级
        checkUpdate(mBaseHandler);
        UserHabitUtil.onMainEvent();
    }

    @Override
    public void addEvent() {

    }

    @Override
    public void initTitleBar() {
        getSupportActionBar().setTitle(R.string.app_name);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
    }

    /**
     * Unlike the secondary screens, the main title bar shows a settings entry.
     */
    @Override
    protected boolean isAddSettingsOnTitleBar() {
        return true;
    }

    private void reportUserHabitData() {
        UserHabitUtil.reportUserHabit();
    }

    private void asyncOperations() {
        (new Thread(new Runnable() {
            @Override
            public void run() {
                bindBaiDuPushService();
            }
        })).start();
    }

    private void bindBaiDuPushService() {
        // startWork is called only when BaiDuPushUtil.hasBind returns false for the application
        // context.
        if (!BaiDuPushUtil.hasBind(getApplicationContext())) {
            PushManager.startWork(getApplicationContext(),
                    0,
                    BaiDuPushUtil.getMetaValue(this, "api_key"));

        }
    }

    @Override
    public void onBackPressed() {
        if (!hasNoticeUserExit) {
            Toast.makeText(this, R.string.notify_exit_text, Toast.LENGTH_SHORT).show();
            hasNoticeUserExit = true;
        } else {
            // Runs only on the second back press, just before the default back handling finishes
            // the activity.
            JsonParse.destroy();
            super.onBackPressed();
        }
    }
}
