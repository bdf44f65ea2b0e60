/*
 * Web view screen that loads the URL from the webview_load_url extra and can share the goods item
 * or subject it was opened for. initTitleBar reads the intent extras and records a push-open event
 * when the screen came from a push with a positive id. It takes the title from the title extra, or
 * from the item. The share action appears only when an item or subject is present. Back always
 * goes through exit, which reopens the home screen for push launches.
 */
package com.beltario.specialselling.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.beltario.specialselling.R;
import com.beltario.specialselling.data.GoodsItem;
import com.beltario.specialselling.data.GoodsSubject;
import com.beltario.specialselling.data.ShareInfo;
import com.beltario.specialselling.helper.DetailHelper;
import com.beltario.specialselling.ui.base.WebviewActivity;
import com.beltario.specialselling.util.MyLog;
import com.beltario.specialselling.util.SystemUtil;
import com.beltario.specialselling.util.UserHabitUtil;
import com.beltario.specialselling.view.GoodsSharedDialog;
import com.beltario.specialselling.view.GoodsSharedWeboDialog;

public class MallActivity extends WebviewActivity {

    public static final String LOAD_URL = "webview_load_url";
    private GoodsItem mGoodsItem;
    private boolean isFromPush;
    private GoodsSubject mGoodsSubject;
    private ShareInfo mShareInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initTitleBar() {
        mGoodsItem = (GoodsItem) getIntent().getSerializableExtra("GoodsItem");
        isFromPush = getIntent().getBooleanExtra("is_from_push", false);
        mGoodsSubject = (GoodsSubject) getIntent().getSerializableExtra("GoodsSubject");
        // -1 when the extra is missing; only ids above 0 are reported.
        int pushId = getIntent().getIntExtra("push_id", -1);

        if (isFromPush && pushId > 0) {
            UserHabitUtil.onPushEvent("open", pushId);
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mTitle = getIntent().getStringExtra("title");
        // The explicit title extra wins and the goods title is the fallback; with neither, the bar
        // keeps its default title.
        if (!TextUtils.isEmpty(mTitle)) {
            getSupportActionBar().setTitle(mTitle);
        } else if (mGoodsItem != null){
            getSupportActionBar().setTitle(mGoodsItem.title);
        }
    }

    @Override
    protected boolean isAddShareOnTitleBar() {
        return mGoodsItem != null || mGoodsSubject != null;
    }

    @Override
    protected String getLoadUrl() {
        String url = getIntent().getStringExtra(LOAD_URL);
        MyLog.d("1028", "url = " + url);
        return url;
    }

    @Override
    protected boolean isSupportBackGesture() {
        return false;
    }

    @Override
    protected void onShouldOverrideUrlLoading(WebView view, String url) {

    }

    @Override
    protected void onFinish() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBackPressed() {
        exit();
    }

    private void exit() {
        if (isFromPush) {
            // Push launches start the home screen by its intent action before this screen closes.
            Intent intent = new Intent("com.beltario.specialselling.home");
            startActivity(intent);
        }
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        super.onBackPressed();
    }

    @Override
    public boolean doShareActionWhenClickShare() {

        // The goods item is checked before the subject, so the item wins when both are present.
        if (mGoodsItem != null) {
            // Without a share URL, only a toast is shown and true is returned, which skips the
            // base share handling.
            if (TextUtils.isEmpty(mGoodsItem.share_url)) {
                SystemUtil.showShortToast(getString(R.string.txt_share_invalid));
                return true;
            }
            DetailHelper helper = new DetailHelper();
            // Kept in a field because showWeboShareDailog reuses it for the second dialog.
            mShareInfo = helper.initGoodsShareInfo(mGoodsItem, this);
            GoodsSharedDialog dialog = new GoodsSharedDialog(this, mShareInfo, mHandler);
            dialog.show();
        } else if (mGoodsSubject != null) {
            if (mGoodsSubject == null || TextUtils.isEmpty(mGoodsSubject.share_url)) {
                SystemUtil.showShortToast(getString(R.string.txt_share_invalid));
                return true;
            }
            DetailHelper helper = new DetailHelper();
            mShareInfo = helper.initSubjectShareInfo(mGoodsSubject, this);
            GoodsSharedDialog dialog = new GoodsSharedDialog(this, mShareInfo, mHandler);
            dialog.show();
        }

        // Reached after a dialog is shown, or when neither extra is set; the base class decides
        // the return value.
        return super.doShareActionWhenClickShare();
    }

    @Override
    protected void showWeboShareDailog() {
        GoodsSharedWeboDialog dialog = new GoodsSharedWeboDialog(this, mShareInfo, mHandler);
        dialog.show();
    }
}
