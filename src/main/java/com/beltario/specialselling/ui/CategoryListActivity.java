/*
 * Shows a grid fragment for one plate type, given in the intent_type extra, with the back gesture
 * and back arrow on. instanceFragment builds a GirdViewFragment only for POPULAR and passes the
 * type in its arguments; for any other type it returns null. The title comes from the same type,
 * and INEXPENSIVE also gets its own title.
 */
package com.beltario.specialselling.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.beltario.specialselling.R;
import com.beltario.specialselling.data.Plate;
import com.beltario.specialselling.ui.base.BaseFragmentFrameActivity;
import com.beltario.specialselling.ui.fragment.GirdViewFragment;

/**
 * 分类列表
 */
public class CategoryListActivity extends BaseFragmentFrameActivity {

    private int mType;

    @Override
    protected void initVariables() {
        // -1 when the extra is missing, which leads to no fragment and the app-name title.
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
        // Stays null unless a case below assigns it.
        GirdViewFragment girdViewFragment = null;
        switch (mType) {
            case Plate.POPULAR:
                girdViewFragment = new GirdViewFragment();
                girdViewFragment.setArguments(bundle);
                break;
        }
        return girdViewFragment;
    }

    @Override
    public String getTitleLabel() {
        // The app name is used for types other than POPULAR and INEXPENSIVE.
        String title = getString(R.string.app_name);

        switch (mType) {
            case Plate.POPULAR:
                title = getString(R.string.plate_propular_title);
                break;
            case Plate.INEXPENSIVE:
                title = getString(R.string.plate_99_title);
                break;
        }
        return title;
    }
}
