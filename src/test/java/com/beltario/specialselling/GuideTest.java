/*
 * Checks that the guide is the launcher activity and shows three pages with one dot each, the
 * selected dot following the page. On the last page the dots hide and a start button appears.
 * Clicking it clears the first-open flag, finishes the guide and starts MainActivity. A second
 * launch then finishes at once and goes straight to MainActivity.
 */
package com.beltario.specialselling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.beltario.specialselling.ui.MainActivity;
import com.beltario.specialselling.ui.NewGuideActivity;
import com.beltario.specialselling.util.SharedPrefManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GuideTest extends AppTestBase {

    /**
     * Builds the intent the launcher would use, so the test follows the manifest's launch entry
     * rather than naming the activity.
     */
    private static Intent launcherIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /**
     * Finds the selected dot by the resource its drawable was created from, and returns -1 when no
     * dot uses dot_selected.
     */
    private static int selectedDot(LinearLayout dots) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            ImageView dot = (ImageView) dots.getChildAt(i);
            if (shadowOf(dot.getDrawable()).getCreatedFromResId() == R.drawable.dot_selected) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Each page view may hold a guide_button, so this returns the first visible one found among
     * the pager's children, or null.
     */
    private static View visibleStartButton(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.guide_button);
            if (button != null && button.getVisibility() == View.VISIBLE) {
                return button;
            }
        }
        return null;
    }

    @Test
    public void guideShowsOnFirstOpenOnlyAndStartsMain() {
        assertEquals(NewGuideActivity.class.getName(), launcherIntent().getComponent().getClassName());
        NewGuideActivity guide = launch(NewGuideActivity.class, launcherIntent());
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        LinearLayout dots = (LinearLayout) guide.findViewById(R.id.lay_linear_dot);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        assertEquals(0, selectedDot(dots));

        pager.setCurrentItem(1);
        // Gives the page change a second of looper time before the dot is read.
        idleFor(1000);
        assertEquals(1, selectedDot(dots));

        pager.setCurrentItem(2);
        idleFor(1000);
        assertEquals(View.GONE, dots.getVisibility());
        visibleStartButton(pager).performClick();
        assertFalse(SharedPrefManager.isFirstOpen());
        assertTrue(guide.isFinishing());
        assertEquals(MainActivity.class.getName(), startedIntent(guide).getComponent().getClassName());

        // With the first-open flag now cleared, the same launch must finish and forward to
        // MainActivity without showing pages.
        NewGuideActivity again = launch(NewGuideActivity.class, launcherIntent());
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), startedIntent(again).getComponent().getClassName());
    }
}
