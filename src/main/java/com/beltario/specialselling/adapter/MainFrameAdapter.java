/*
 * Builds the main pager's three pages on demand. The home position gets a HomeFragment, and every
 * other position gets a BigImageListFragment whose intent_type argument picks the plate.
 */
package com.beltario.specialselling.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.beltario.specialselling.data.Plate;
import com.beltario.specialselling.ui.MainActivity;
import com.beltario.specialselling.ui.fragment.BigImageListFragment;
import com.beltario.specialselling.ui.fragment.HomeFragment;

/**
 * The main pages, in MainActivity's order: home, picks (type 1), inexpensive (type 8).
 */
public class MainFrameAdapter extends FragmentPagerAdapter {

    public MainFrameAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == MainActivity.MAIN_HOME) {
            return new HomeFragment();
        }
        Bundle bundle = new Bundle();
        // Any position that is neither MAIN_HOME nor MAIN_VALUE gets INEXPENSIVE, so position 2
        // lands here.
        bundle.putInt("intent_type",
                position == MainActivity.MAIN_VALUE ? Plate.PICKS : Plate.INEXPENSIVE);
        BigImageListFragment fragment = new BigImageListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        // Fixed at three; getItem doesn't check the range, so a larger count would add more
        // INEXPENSIVE pages.
        return 3;
    }
}
