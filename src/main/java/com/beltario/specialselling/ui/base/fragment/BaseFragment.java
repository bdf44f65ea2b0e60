/*
 * Empty abstract base over the support-library Fragment for other fragments.
 */
package com.beltario.specialselling.ui.base.fragment;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {
}
