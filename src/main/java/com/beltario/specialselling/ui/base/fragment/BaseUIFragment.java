/*
 * Shared fields for the list fragments; imageLoader and options are not assigned here.
 */
package com.beltario.specialselling.ui.base.fragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base of the list fragments: holds the image loader and its display options.
 */
public abstract class BaseUIFragment extends BaseFragment {
    protected ImageLoader imageLoader;
    protected DisplayImageOptions options;

    /**
     * A log tag that defaults to the runtime class's simple name.
     */
    protected String tag() {
        return getClass().getSimpleName();
    }
}
