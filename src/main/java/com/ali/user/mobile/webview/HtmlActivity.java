/*
 * Shows a web page in a WVUCWebView under a title bar. The page URL and an optional title come
 * from the starting Intent. onCreate builds the view, and initWebView then attaches it to the
 * layout, configures its settings and installs the URL and progress callbacks before the page
 * loads. Links whose scheme is not http, https or file are handed to an external ACTION_VIEW
 * activity, after which this screen closes. The back button walks web history before finishing,
 * and onDestroy tears the web view down.
 */
package com.ali.user.mobile.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.taobao.windvane.extra.uc.WVUCWebChromeClient;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ali.user.mobile.ui.widget.AUTitleBar;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;

public class HtmlActivity extends Activity {
    public static final String TITLE = "title";
    public static final String URL = "url";
    protected AUTitleBar mTitleBar;
    protected ProgressBar mProgressBar;
    protected RelativeLayout mAPRelativeLayout;
    protected WVUCWebView webView;

    static {
        ReportUtil.by(-1335790728);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.htmlwapactivity);
        mAPRelativeLayout = findViewById(R.id.relativeLayout_webview);
        mTitleBar = findViewById(R.id.title_bar);
        Intent intent = getIntent();
        if (intent != null) {
            String title = intent.getStringExtra(TITLE);
            if (!TextUtils.isEmpty((title))) {
                mTitleBar.setTitleText(title);
            }
        }
        mTitleBar.setVisibility(View.VISIBLE);
        mTitleBar.setRightButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
           }
        });
        mProgressBar = findViewById(R.id.progress_bar);
        webView = new WVUCWebView(this);
        // The web view fills its container; it is added to mAPRelativeLayout inside initWebView,
        // so that layout must already be looked up.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        initWebView();
        // The load comes after initWebView, so the link handling and the progress bar apply from
        // the very first navigation.
        webView.loadUrl(getIntent().getStringExtra(URL));
        // Back steps through the web page history and finishes the activity only when no earlier
        // page remains.
        mTitleBar.setBackButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    protected void setWebChromeClient() {
        webView.setWebChromeClient(new WVUCWebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress from 0 to 99 shows and updates the bar, and 100 hides it. The page
                // title is passed only to super and never reaches the title bar.
                if (newProgress >= 0 && newProgress < 100) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(newProgress);
                } else {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    @SuppressLint({"SetJavaScriptEnabled","NewApi"})
    protected void initWebView() {

        mAPRelativeLayout.addView(webView);
        webView.setVerticalScrollBarEnabled(false);
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(false);
        // Disables password saving and zoom, and uses UTF-8 as the default text encoding for pages
        // without a declared charset.
        webSettings.setSavePassword(false);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        registerShouldOverrideUrlLoading();
        setWebChromeClient();
        try {
            // Removes these named JavaScript interfaces from the page. A failure is only printed
            // and leaves the rest of the setup in place.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    protected void registerShouldOverrideUrlLoading() {
        webView.setWebViewClient(new WVUCWebViewClient(this) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Custom scheme handling runs first; only URLs it declines fall through to the
                // default WindVane client behaviour.
                boolean handled = HtmlActivity.this.processCustomLogic(view, url);
                if (!handled) {
                    handled = super.shouldOverrideUrlLoading(view, url);
                }
                return handled;
            }
        });
    }

    protected boolean processCustomLogic(WebView view, final String url) {
        Uri uri = Uri.parse(url);
        // Example: "tel:123" is opened with ACTION_VIEW and this screen finishes. If startActivity
        // throws, for instance because no app handles the scheme, false lets the web view continue
        // with the URL.
        if(uri != null && !uri.getScheme().equals("http") && !uri.getScheme().equals("https") && !uri.getScheme().equals("file")){
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                closeWebView();
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * 判断一个字符串是否为空，true为空
     */
    protected boolean isEmpty(String input) {
        // Only null or "" count as empty; whitespace-only text does not.
        if ((input == null) || ("".equals(input))) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        // Catching Throwable keeps a teardown failure from skipping super.onDestroy in the finally
        // block. Nulling webView makes the back-button check see that the view is gone.
        try {
            try {
                if (webView != null) {
                    webView.removeAllViews();
                    webView.setVisibility(View.GONE);
                    webView.destroy();
                    webView = null;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } finally {
            super.onDestroy();
        }
    }

    /**
     * Posts finish to the UI thread, so it can be called from a web view callback on any thread.
     */
    protected void closeWebView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }
}
