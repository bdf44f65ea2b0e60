/*
 * Hands an APK file to the system package installer and closes once control comes back. The file
 * path arrives as a string extra, and onCreate starts the install intent at once. Any activity
 * result finishes this screen, whatever its request or result code, so the screen shows no UI of
 * its own.
 */
package com.beltario.specialselling.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.beltario.specialselling.ui.base.BaseActivity;

import java.io.File;

/**
 * apk安装界面
 */
public class ApkInstallActivity extends BaseActivity {

    public static final String EXT_INSTALL_FILE = "ext_install_file";
    // 安装APK
    public static final int REQUEST_CODE_INSTALL = 1;

    // 安装文件
    private String mInstallFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstallFile = getIntent().getStringExtra(EXT_INSTALL_FILE);
        installApkByUser(mInstallFile);
    }

    public void installApkByUser(String filePath) {
        File file = new File(filePath);
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivityForResult(intent, REQUEST_CODE_INSTALL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        finish();
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void addEvent() {

    }

    @Override
    public void initTitleBar() {

    }

    @Override
    public void onClick(View v) {

    }
}
