/*
 * Base for screens that host one fragment inside R.layout.activity_frame. onCreate sets the
 * layout, then runs initData, which reads the push extras and calls initVariables, and then
 * initView, which sets the back gesture, builds the title bar and adds the fragment. Subclasses
 * supply the title, flags, variables and fragment through the abstract hooks. A screen opened from
 * a push also starts the home action when the user goes back.
 */
package com.beltario.specialselling.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.beltario.specialselling.R;
import com.beltario.specialselling.util.UserHabitUtil;

public abstract class BaseFragmentFrameActivity extends BaseActivity {

    public static final String INTENT_TYPE = "intent_type";

    /**
     * 是否是推送过来的消息标志
     */
    private boolean isFromPush;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);

        initData();
        initView();
    }


    @Override
    public void initData() {

        // The push event is recorded only when the flag is set and the id is above 0; the default
        // of -1 means no id was sent.
        isFromPush = getIntent().getBooleanExtra("is_from_push", false);
        int pushId = getIntent().getIntExtra("push_id", -1);
        if (isFromPush && pushId > 0) {
            UserHabitUtil.onPushEvent("open", pushId);
        }

        initVariables();
    }

    @Override
    public void initView() {

        // Runs after initVariables, so subclasses can base the gesture flag on their variables.
        setNeedBackGesture(isNeedBackGusture());

        initTitleBar();

        initFragments();
    }

    @Override
    public void addEvent() {

    }

    @Override
    public void onBackPressed() {

        if (isFromPush) {
            // Opens the home action before finishing, so a screen reached from a push returns to
            // the home screen.
            startActivity(new Intent("com.beltario.specialselling.home"));
        }

        super.onBackPressed();
    }

    @Override
    public void initTitleBar() {

        // getSupportActionBar is used without a null check, so the theme must provide an action
        // bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(isNeedShowBackOnTitleBar());

        getSupportActionBar().setTitle(getTitleLabel());
    }

    public abstract String getTitleLabel();

    protected abstract boolean isNeedBackGusture();

    protected abstract boolean isNeedShowBackOnTitleBar();

    protected abstract void initVariables();

    /**
     * 初始化的对象都写在这里
     *
     * @return Fragment
     */
    protected abstract Fragment instanceFragment();

    /**
     * 初始化Fragment
     */
    private void initFragments() {

        // After a recreation the fragment manager has already restored the fragment.
        if (getSupportFragmentManager().findFragmentById(R.id.content) != null) {
            return;
        }
        // instanceFragment is called only when the container is empty, so exactly one fragment
        // sits in R.id.content.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.content, instanceFragment())
                .commit();
    }

}
