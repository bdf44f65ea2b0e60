/*
 * Hosts a single list fragment for one plate type. initVariables reads the type from the
 * intent_type extra. The type goes unchanged into the fragment's arguments under the same key, and
 * it also picks the title string. The back gesture and back arrow are on, and the settings entry
 * is left off the title bar.
 */
package com.beltario.specialselling.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.beltario.specialselling.R;
import com.beltario.specialselling.data.Plate;
import com.beltario.specialselling.ui.base.BaseFragmentFrameActivity;
import com.beltario.specialselling.ui.fragment.BigImageListFragment;

/**
 * 较大图片列表（即当大图用）
 */
public class BigImageListActivity  extends BaseFragmentFrameActivity {

    /**
     * Holds only the created fragment; no other method here reads it.
     */
    private BigImageListFragment bigImageListFragment;
    private int mType;

    @Override
    protected void initVariables() {
        // -1 marks a missing extra; it matches no case in getTitleLabel, so the title stays the
        // app name.
        mType = getIntent().getIntExtra("intent_type", -1);
    }

    @Override
    protected boolean isNeedBackGusture() {
        return true;
    }

    @Override
    protected boolean isNeedShowBackOnTitleBar() {
        return true;
    }

    @Override
    protected Fragment instanceFragment() {
        Bundle bundle = new Bundle();
        bundle.putInt("intent_type", mType);
        bigImageListFragment = new BigImageListFragment();
        bigImageListFragment.setArguments(bundle);
        return bigImageListFragment;
    }

    @Override
    public String getTitleLabel() {
        String title = getString(R.string.app_name);

        // Four plate types map to their own titles; any other value, such as -1, keeps the app
        // name.
        switch (mType) {
            case Plate.PICKS:
                title = getString(R.string.plate_value_title);
                break;
            case Plate.WO_QU:
                title = getString(R.string.plate_woqu_title);
                break;
            case Plate.POPULAR:
                title = getString(R.string.plate_propular_title);
                break;
            case Plate.INEXPENSIVE:
                title = getString(R.string.plate_99_title);
                break;
        }
        return title;
    }

    @Override
    protected boolean isAddSettingsOnTitleBar() {
        return false;
    }
}
