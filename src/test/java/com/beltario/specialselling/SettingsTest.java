/*
 * Checks the settings screen end to end: the version line, the push switch with its confirm
 * dialog, the cache size and clearing, and the update marker once a product update has been read.
 * productUpdate and the three home lists are made to fail first, so no update is known and the
 * version line shows the plain version. A 2,000,000-byte file placed in the icon folder gives the
 * cache label a known size. clickInDialog presses dialog buttons found by their text.
 */
package com.beltario.specialselling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.format.Formatter;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.beltario.specialselling.ui.MainActivity;
import com.beltario.specialselling.ui.SettingsActivity;
import com.beltario.specialselling.util.FileUtils;
import com.beltario.specialselling.util.SharedPrefManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** Settings. */
public class SettingsTest extends AppTestBase {

    /** Clicks the visible button with the given text in the latest dialog. */
    static void clickInDialog(String text) {
        // If no view in the latest dialog shows that text, get(0) throws
        // IndexOutOfBoundsException.
        ArrayList<View> found = new ArrayList<View>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void pushSwitchCacheAndVersionLine() throws Exception {
        // Failing these requests keeps the first launch from loading lists or learning of a newer
        // version.
        for (String list : new String[] {"home", "picks", "inexpensive"}) {
            server.failWith(list, true);
        }
        server.failWith("productUpdate", true);
        File icons = new File(FileUtils.getIconPath());
        icons.mkdirs();
        // Exactly 2,000,000 zero bytes, so the cache label must equal Formatter's size text for
        // that count.
        Files.write(new File(icons, "a.png").toPath(), new byte[2000000]);
        SettingsActivity settings = NavigationTest.openSettings(launch(MainActivity.class, new Intent()));
        TextView version = (TextView) settings.findViewById(R.id.version_info);
        assertEquals("当前版本V1.0", version.getText().toString());

        CompoundButton push = (CompoundButton) settings.findViewById(R.id.switchView_push);
        View pushRow = settings.findViewById(R.id.setting_push_parent);
        assertTrue(push.isChecked());
        // Tapping the row flips the switch at once and opens a confirm dialog. Cancel flips it
        // back and leaves the saved setting on; confirm keeps it off and saves that.
        pushRow.performClick();
        assertFalse(push.isChecked());
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.material.widget.Dialog);
        clickInDialog("取消");
        assertTrue(push.isChecked());
        assertTrue(SharedPrefManager.isShowPush(settings));
        pushRow.performClick();
        clickInDialog("确定");
        assertFalse(push.isChecked());
        assertFalse(SharedPrefManager.isShowPush(settings));

        TextView cache = (TextView) settings.findViewById(R.id.cache_total);
        assertEquals(Formatter.formatFileSize(settings, 2000000), cache.getText().toString());
        settings.findViewById(R.id.setting_clear_cache).performClick();
        // Clearing does not finish within the click: the folder empties first, and the label reads
        // 0MB only after a later looper pass, so the second wait idles before each read.
        await("cache folder emptied", () -> icons.list().length == 0);
        await("label reset", () -> {
            idleFor(500);
            return "0MB".contentEquals(cache.getText());
        });

        // With productUpdate now answered, a new main launch stores a version code above 10. A
        // newly opened settings screen then shows the update text in the banner_selected color in
        // place of the version.
        server.failWith("productUpdate", false);
        MainActivity main = launch(MainActivity.class, new Intent());
        await("productUpdate read", () -> SharedPrefManager.getNewVersionCode() > 10);
        settings = NavigationTest.openSettings(main);
        version = (TextView) settings.findViewById(R.id.version_info);
        assertEquals("有版本更新", version.getText().toString());
        assertEquals(settings.getResources().getColor(R.color.banner_selected), version.getCurrentTextColor());
    }
}
