/*
 * Base for screens that show one page in a WebView. onCreate finds the views, sets the title bar
 * and the two clients, applies the back gesture and then loads getLoadUrl(). Network images stay
 * blocked until progress reaches 100, and a load error swaps the page for lay_no_net, whose click
 * reloads once a network is back. Back walks the WebView history before leaving the screen.
 * Subclasses supply the URL, the gesture flag, and the onFinish and URL-override hooks.
 */
package com.beltario.specialselling.ui.base;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.beltario.specialselling.R;
import com.beltario.specialselling.net.NetworkUtil;
import com.beltario.specialselling.util.MyLog;
import com.beltario.specialselling.util.Util;
import com.beltario.specialselling.view.LoadFailedView;

public abstract class WebviewActivity extends BaseActivity {

    private static final String TAG = "WebviewActivity";

    public static final String LOAD_URL = "webview_load_url";

    protected WebView mWebView;

    private LoadFailedView lay_no_net;

    protected String mTitle;
    protected RelativeLayout mLoadingView;

    /**
     * Last title the page reported; null until the first onReceivedTitle.
     */
    protected String mWebviewTitle;

    /** 网页是否加载完成*/
    private boolean isPageLoadFinshed = false;

    /** 是否屏蔽网络图片加载标志位*/
    private boolean blockLoadingNetworkImage = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);

        // initView must come first because addEvent and initData use mWebView, and initData comes
        // last so both clients are set before the page loads.
        initView();
        initTitleBar();
        addEvent();
        setNeedBackGesture(isSupportBackGesture());
        initData();
    }

    @Override
    public void onBackPressed() {

        // onFinish runs on every back press, even one that only goes back in the page history.
        onFinish();

        // Only at the first page is the WebView released and the activity closed.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            MyLog.d(TAG, "mWebView.goBack");
        } else {
            releaseWebview();
            super.onBackPressed();
        }
    }

    @Override
    public void initView() {

        mWebView = (WebView) findViewById(R.id.webview_goods_detail);
        lay_no_net = (LoadFailedView) findViewById(R.id.lay_no_net);
        mLoadingView = (RelativeLayout) findViewById(R.id.listview_loading);
        WebSettings webSettings = mWebView.getSettings();
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Images are blocked so the page text renders first; onProgressChanged lifts the block at
        // 100.
        mWebView.getSettings().setBlockNetworkImage(true);

        blockLoadingNetworkImage = true;
    }

    @Override
    public void initData() {

        mWebView.loadUrl(getLoadUrl());
    }

    @Override
    public void addEvent() {

        mWebView.setWebViewClient(new DetailWebViewClient());
        mWebView.setWebChromeClient(new ProgressWebViewClient());

        lay_no_net.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (NetworkUtil.isNetWorking(WebviewActivity.this)) {
                    reload();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.notify_text3,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {

        // The WebView is destroyed before the superclass runs its own teardown.
        mWebView.destroy();
        super.onDestroy();
    }


    // 设置断网视图显示状态
    private void setNoNetViewVisibility(int visibility) {

        if (visibility == View.VISIBLE) {
            lay_no_net.setVisibility(visibility);
            mWebView.setVisibility(View.GONE);
        } else {
            lay_no_net.setVisibility(visibility);
            mWebView.setVisibility(View.VISIBLE);
        }
    }

    private class ProgressWebViewClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // At full progress the image block is lifted and the loading view hidden, which also
            // happens after a failed load.
            if (newProgress >= 100) {
                if (blockLoadingNetworkImage) {
                    mWebView.getSettings().setBlockNetworkImage(false);
                    blockLoadingNetworkImage = false;
                }

                mLoadingView.setVisibility(View.GONE);
            }

            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            mWebviewTitle = title;
            MyLog.d(TAG, "onReceivedTitle title = " + title);
        }
    }

    private class DetailWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            MyLog.d(TAG, "webview shouldOverrideUrlLoading url = " + url);
            // The hook is only notified; returning false lets the WebView load the URL itself.
            onShouldOverrideUrlLoading(view, url);
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            isPageLoadFinshed = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);

            MyLog.d(TAG, "webview onPageFinishedurl = "+url+",getload url = "+getLoadUrl());
            isPageLoadFinshed = true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            MyLog.i(TAG, "webview loaded error>>>" + errorCode + ">>>" + description);
            // Hiding the WebView here is what makes reload act, since reload only runs while the
            // WebView is not visible.
            if (mWebView != null) {
                mWebView.setVisibility(View.GONE);
            }
            lay_no_net.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadResource(WebView view, String url) {

            super.onLoadResource(view, url);
            MyLog.d(TAG, "onLoadResource url = " + url);


            // Shows a no-network toast for each resource loaded offline after the page has
            // finished.
            if (!NetworkUtil.isNetWorking(getApplicationContext()) && isPageLoadFinshed) {
                Util.showToast(getString(R.string.notify_text3), getApplicationContext());
            }
        }
    }

    /**
     * 加载失败后重新加载
     */
    protected void reload() {

        // Runs only after an error has hidden the page and a network is available; otherwise it
        // does nothing.
        if (mWebView.getVisibility() != View.VISIBLE
                && NetworkUtil.isNetWorking(getApplicationContext())) {
            mWebView.clearView();
            mWebView.clearHistory();
            releaseWebview();
            mLoadingView.setVisibility(View.VISIBLE);
            // releaseWebview hid the WebView, so it is shown again here before the URL is loaded
            // afresh.
            setNoNetViewVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
            mWebView.loadUrl(getLoadUrl());
        }
    }

    /**
     * 释放WebView占用的空间
     */
    protected void releaseWebview() {

        // Frees memory and hides the view without destroying it; the WebView is destroyed only in
        // onDestroy.
        mWebView.clearAnimation();
        mWebView.freeMemory();
        mWebView.destroyDrawingCache();
        mWebView.setVisibility(View.GONE);
    }

    /**
     * 是否响应返回键手势
     *
     * @return true：支持使用返回键手势   false：不支持使用返回键手势
     */
    protected abstract boolean isSupportBackGesture();
    protected abstract void onFinish();
    protected abstract String getLoadUrl();
    protected abstract void onShouldOverrideUrlLoading(WebView view, String url);

}
