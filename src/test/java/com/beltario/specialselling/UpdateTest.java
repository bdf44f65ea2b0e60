/*
 * Walks the update path from settings. With the installed code at 11 a check reports no update; at
 * 10 it shows the update dialog. Accepting downloads the apk through UpdateDownloadService, and
 * the done notification leads to the package installer. The download needs mounted external
 * storage with registered space. The expected dialog texts and hash are read from the same
 * productUpdate answer the app gets.
 */
package com.beltario.specialselling;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.beltario.specialselling.service.UpdateDownloadService;
import com.beltario.specialselling.ui.ApkInstallActivity;
import com.beltario.specialselling.ui.MainActivity;
import com.beltario.specialselling.ui.SettingsActivity;
import com.beltario.specialselling.util.SdcardFileUtil;
import com.beltario.specialselling.util.SystemUtils;
import com.beltario.specialselling.view.UpdateDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.DecimalFormat;

/** App update from settings. */
public class UpdateTest extends AppTestBase {

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void checkUpdateDownloadsApkAndLeadsToInstaller() throws Exception {
        // Storage is set as mounted, and StatFs reports 100000 blocks total, free and available on
        // it, so a space check before downloading sees room.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        PackageInfo installed = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        installed.versionCode = 11; // the installed app is as new as the data's update
        SettingsActivity settings = NavigationTest.openSettings(launch(MainActivity.class, new Intent()));
        settings.findViewById(R.id.setting_check_update).performClick();
        await("no update toast", () -> string(R.string.no_update_info_tip).equals(ShadowToast.getTextOfLatestToast()));

        installed.versionCode = 10;
        // SystemUtils holds the version code in vcode; clearing it makes the next check read 10
        // rather than the 11 used before.
        SystemUtils.vcode = null;
        JSONObject info;
        // Reads the productUpdate answer directly and keeps its clinfo object as the source of the
        // expected values.
        try (InputStream in = new URL("http://api.vendor.example/v1.php?qt=productUpdate").openStream()) {
            info = new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONObject("clinfo");
        }
        settings.findViewById(R.id.setting_check_update).performClick();
        await("update dialog", () -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("版本：" + info.getString("CLVNAME"), text(dialog, R.id.txt_update_version));
        // The size is CLSIZE bytes divided by 1048576, shown with up to two decimals: 5767168
        // bytes reads 5.5M. UPINFO lines are split on the | character.
        assertEquals("大小：" + new DecimalFormat("0.##").format(info.getLong("CLSIZE") / 1048576.0) + "M",
                text(dialog, R.id.txt_update_size));
        assertEquals(info.getString("UPINFO").replace("|", "\n"), text(dialog, R.id.txt_update_content));

        // The service is built by hand and its binder registered for bindService, so the dialog's
        // accept button binds to this instance.
        UpdateDownloadService service = Robolectric.buildService(UpdateDownloadService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(settings, UpdateDownloadService.class), service.onBind(null));
        dialog.findViewById(R.id.button_accept).performClick();
        NotificationManager nm = (NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 1 appears once the download is done. The saved file's MD5, as 32
        // lowercase hex digits, must equal HASH.
        await("done notification", () -> shadowOf(nm).getNotification(1) != null);
        File apk = new File(SdcardFileUtil.getUpdatePath(), UpdateDownloadService.APKNAME);
        byte[] md5 = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(apk.toPath()));
        assertEquals(info.getString("HASH"), String.format("%032x", new BigInteger(1, md5)));

        Intent open = shadowOf(shadowOf(nm).getNotification(1).contentIntent).getSavedIntent();
        assertEquals(ApkInstallActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(apk.getAbsolutePath(), open.getStringExtra(ApkInstallActivity.EXT_INSTALL_FILE));
        // Started with the notification's intent, ApkInstallActivity must launch the installer for
        // that file with the apk MIME type.
        ApkInstallActivity install = launch(ApkInstallActivity.class, open);
        Intent installer = shadowOf(install).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals(Uri.fromFile(apk), installer.getData());
        assertEquals("application/vnd.android.package-archive", installer.getType());
    }
}
