/*
 * Opens Settings and About through MainActivity's menu. Two back presses on MainActivity are
 * needed to exit, the first only showing a toast. A rightward fling finishes AboutActivity but not
 * MainActivity. openSettings is shared with other tests, so its menu path is the one every
 * settings test goes through.
 */
package com.beltario.specialselling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.view.menu.MenuBuilder;
import android.view.MotionEvent;

import com.beltario.specialselling.ui.AboutActivity;
import com.beltario.specialselling.ui.MainActivity;
import com.beltario.specialselling.ui.SettingsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** About, exit and the back gesture. */
public class NavigationTest extends AppTestBase {

    /** Opens settings the way a user does, from MainActivity's menu. */
    static SettingsActivity openSettings(MainActivity main) {
        // A bare MenuBuilder lets the activity fill its options menu without a toolbar, and the
        // item is then selected as a tap would.
        MenuBuilder menu = new MenuBuilder(main);
        main.onCreateOptionsMenu(menu);
        assertEquals(string(R.string.action_settings), menu.findItem(R.id.menu_action_settings).getTitle());
        main.onOptionsItemSelected(menu.findItem(R.id.menu_action_settings));
        return startNext(main, SettingsActivity.class);
    }

    @Test
    public void aboutOpensFromSettingsWithItsTitle() {
        SettingsActivity settings = openSettings(launch(MainActivity.class, new Intent()));
        settings.findViewById(R.id.setting_about).performClick();
        AboutActivity about = startNext(settings, AboutActivity.class);
        assertEquals(string(R.string.about_title), about.getSupportActionBar().getTitle());
    }

    @Test
    public void firstBackWarnsSecondBackExits() {
        MainActivity main = launch(MainActivity.class, new Intent());
        // The first back only shows the exit toast and leaves the activity running, and the second
        // one finishes it.
        main.onBackPressed();
        assertEquals(string(R.string.notify_exit_text), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void rightFlingGoesBackOnlyWhereEnabled() {
        AboutActivity about = launch(AboutActivity.class, new Intent());
        fling(about, 400);
        assertTrue(about.isFinishing());

        MainActivity main = launch(MainActivity.class, new Intent());
        fling(main, 400);
        assertFalse(main.isFinishing());
    }

    /**
     * Sends down, move and up within 20 ms, moving distance pixels to the right with about 5
     * pixels of vertical drift: a fast, mostly horizontal swipe. A 400-pixel fling like this
     * finishes AboutActivity, while MainActivity ignores it.
     */
    private static void fling(android.app.Activity activity, float distance) {
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50 + distance / 2, 302, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50 + distance, 305, 0));
    }
}
