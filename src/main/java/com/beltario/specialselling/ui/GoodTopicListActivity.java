/*
 * Hosts the goods topic list fragment under a fixed topic title, with the back gesture and back
 * arrow on and no settings entry on the title bar. It reads no intent extras, so initVariables
 * does nothing and the fragment gets no arguments.
 */
package com.beltario.specialselling.ui;

import android.support.v4.app.Fragment;

import com.beltario.specialselling.R;
import com.beltario.specialselling.ui.base.BaseFragmentFrameActivity;
import com.beltario.specialselling.ui.fragment.GoodsTopicListFragment;

/**
 * 商品专题列表
 */
public class GoodTopicListActivity extends BaseFragmentFrameActivity {


    private GoodsTopicListFragment goodsTopicListFragment;

    @Override
    protected void initVariables() {

    }

    @Override
    protected boolean isNeedBackGusture() {
        return true;
    }

    @Override
    public String getTitleLabel() {
        return getString(R.string.txt_topic_title);
    }

    @Override
    protected boolean isNeedShowBackOnTitleBar() {
        return true;
    }

    @Override
    protected Fragment instanceFragment() {
        goodsTopicListFragment = new GoodsTopicListFragment();
        return goodsTopicListFragment;
    }

    @Override
    protected boolean isAddSettingsOnTitleBar() {
        return false;
    }
}
