/*
 * Container instance for H5 pages, built on the fragment and page record that
 * AbstractQAPContainerInstance keeps. When the fragment's view is made, it creates a QAPWebView
 * and binds it both ways with the page context, so JS prompts reach the page's api plugins and the
 * page context can reach the web view. It loads the page's value, and the container operations
 * below act on that web view. Every operation is skipped once the view has been destroyed.
 */
package com.alibaba.icbu.iwb.extension.container.h5;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.IQAPRenderListener;
import com.alibaba.icbu.iwb.extension.container.AbstractQAPContainerInstance;
import com.alibaba.icbu.iwb.extension.stack.QAPAppPageRecord;

/**
 * Shows an H5 plugin page: a QAPWebView in the page's container view, bound to the page so its JS
 * calls reach the page's api plugins, loading the value of the page.
 */
public class WebViewContainerInstance extends AbstractQAPContainerInstance {

    /**
     * The value getType reports for this container.
     */
    private static final int TYPE_H5 = 1;

    private QAPWebView mWebView;

    public WebViewContainerInstance(Fragment fragment, QAPAppPageRecord qapAppPageRecord,
                                    IQAPRenderListener loadQAPWeexPageListener) {
        super(fragment, qapAppPageRecord, loadQAPWeexPageListener);
    }

    @Override
    public int getType() {
        return TYPE_H5;
    }

    @Override
    public void onFragmentCreateView(ViewGroup containerView, Bundle savedInstanceState) {
        super.onFragmentCreateView(containerView, savedInstanceState);
        mWebView = new QAPWebView(getContext());
        // Binding must happen before loading so the first page's prompts and package files already
        // see the page.
        mWebView.setPageContext(container);
        container.setWVWebView(mWebView);
        if (containerView != null) {
            containerView.addView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // No record, no page or an empty value leaves the web view blank until loadPage or
        // renderView gives it a url.
        String value = qapAppPageRecord != null && qapAppPageRecord.getQAPAppPage() != null
            ? qapAppPageRecord.getQAPAppPage().getValue() : null;
        if (!TextUtils.isEmpty(value)) {
            mWebView.loadUrl(value);
        }
    }

    @Override
    public void loadPage() {
        super.loadPage();
        if (mWebView != null) {
            // The binding is set again before loading the page context's current value.
            mWebView.setPageContext(container);
            container.setWVWebView(mWebView);
            mWebView.loadUrl(container.getValue());
        }
    }

    @Override
    public void reload() {
        super.reload();
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    @Override
    public void renderView(String url, JSONObject options, IQAPRenderListener listener) {
        // Only the url is used; an empty url is ignored.
        if (mWebView != null && !TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public boolean goBack() {
        // Web history is walked first; once it is empty, the page itself is finished.
        if (mWebView != null && mWebView.back()) {
            return true;
        }
        return finishPage();
    }

    /**
     * Touches go to the web view itself.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false leaves the event unconsumed here, so normal dispatch delivers it.
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void executeScript(String script) {
        if (mWebView != null) {
            mWebView.evaluateJavascript(script);
        }
    }

    /**
     * Debugging H5 pages goes through the web view's remote debugging.
     */
    @Override
    public void startDebug() {
        // The setting is static, so it applies to every WebView in the process, not only this
        // page's.
        QAPWebView.setWebContentsDebuggingEnabled(true);
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        if (mWebView != null) {
            // The view is detached from its parent before destroy, then dropped, so later calls
            // hit the null checks instead of a destroyed view.
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.destroy();
            mWebView = null;
        }
    }
}
