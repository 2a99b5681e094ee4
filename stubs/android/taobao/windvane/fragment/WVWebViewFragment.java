/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.fragment): a fragment that
 * shows one web page, the url its arguments give under URL; written from what its callers use.
 */
package android.taobao.windvane.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.taobao.windvane.webview.WVWebChromeClient;
import android.taobao.windvane.webview.WVWebViewClient;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

/**
 * Builds a platform WebView when the fragment's view is created, attaches whichever clients were
 * set before then (a setter called later attaches only to a live view and a non-null client),
 * loads the URL argument if it is non-empty, and destroys the view in onDestroyView.
 */
public class WVWebViewFragment extends Fragment {
    public static final String URL = "URL";

    private WebView mWebView;
    private WVWebViewClient mWebViewClient;
    private WVWebChromeClient mWebChromeClient;

    public void setWebchormeClient(WVWebChromeClient client) {
        this.mWebChromeClient = client;
        if (mWebView != null && client != null) {
            mWebView.setWebChromeClient(client);
        }
    }

    public void setWebViewClient(WVWebViewClient client) {
        this.mWebViewClient = client;
        if (mWebView != null && client != null) {
            mWebView.setWebViewClient(client);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWebView = new WebView(inflater.getContext());
        if (mWebViewClient != null) {
            mWebView.setWebViewClient(mWebViewClient);
        }
        if (mWebChromeClient != null) {
            mWebView.setWebChromeClient(mWebChromeClient);
        }
        Bundle arguments = getArguments();
        String url = arguments != null ? arguments.getString(URL) : null;
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
        return mWebView;
    }

    /** The page's web view, once the fragment's view is made. */
    public WebView getWebView() {
        return mWebView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroyView();
    }
}
