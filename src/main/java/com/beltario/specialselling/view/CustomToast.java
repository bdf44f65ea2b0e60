/*
 * Shows a text in this view for SHOW_TIME milliseconds and then hides it, and every new text
 * restarts that timer.
 */
package com.beltario.specialselling.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltario.specialselling.R;

/**
 * The toast that Util.showToast puts on the window: it shows its text and hides again after a
 * short time.
 */
public class CustomToast extends LinearLayout {

    /**
     * Delay in milliseconds that postDelayed waits before the hide Runnable sets the view to GONE.
     */
    private static final long SHOW_TIME = 2000;

    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public CustomToast(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showToast(String text) {
        ((TextView) findViewById(R.id.toast_text)).setText(text);
        setVisibility(VISIBLE);
        // Dropping the pending hide first makes a text shown 1.5 s after another stay the full 2
        // s, instead of vanishing 0.5 s later on the earlier timer.
        removeCallbacks(hide);
        postDelayed(hide, SHOW_TIME);
    }
}
