/*
 * Gesture callback that sends a rightward fling to the activity's doBack and leaves every other
 * gesture to the default handling.
 */
package com.beltario.specialselling.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.beltario.specialselling.ui.base.BaseActivity;

/**
 * 右滑返回手势: a fling mostly to the right takes the activity back.
 */
public class BackGestureListener extends GestureDetector.SimpleOnGestureListener {

    private static final int MIN_DISTANCE = 100;
    private final BaseActivity activity;

    public BackGestureListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Either event can be null, so such a fling is ignored rather than measured.
        if (e1 == null || e2 == null) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        float dy = Math.abs(e2.getY() - e1.getY());
        // Needs more than 100 px to the right and horizontal travel over twice the vertical: dx
        // 150 with dy 60 goes back, while dy 80 does not.
        if (dx > MIN_DISTANCE && dx > dy * 2) {
            activity.doBack(null);
            return true;
        }
        return false;
    }
}
