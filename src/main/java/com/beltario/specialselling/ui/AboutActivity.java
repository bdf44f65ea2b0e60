/*
 * Shows a static about screen. onCreate sets the layout, then calls initView, initTitleBar and
 * addEvent, turns on the back gesture and calls initData. Only the title bar hook does any work:
 * it sets the about title and an up arrow.
 */
package com.beltario.specialselling.ui;

import android.os.Bundle;
import android.view.View;

import com.beltario.specialselling.R;
import com.beltario.specialselling.ui.base.BaseActivity;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initView();
        initTitleBar();
        addEvent();
        setNeedBackGesture(true);
        initData();
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void addEvent() {

    }

    @Override
    public void initTitleBar() {
        getSupportActionBar().setTitle(R.string.about_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onClick(View v) {

    }

}
