/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.webview): the loading and
 * error views of a web view, laid over it when shown. It stands in stubs/ (not with the program's
 * files of this package) because the web view stand-in (extra.uc.WVUCWebView) is typed against it.
 */
package android.taobao.windvane.webview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

public class WVUIModel {
    private final Context context;
    private final View webView;
    private View loadingView;
    private View errorView;
    private boolean showLoading;

    public WVUIModel(Context context, View webView) {
        this.context = context;
        this.webView = webView;
    }

    public void enableShowLoading() {
        showLoading = true;
    }

    public void disableShowLoading() {
        showLoading = false;
    }

    public void setLoadingView(View view) {
        if (loadingView != null && loadingView != view) {
            detach(loadingView);
        }
        loadingView = view;
    }

    public View getLoadingView() {
        return loadingView;
    }

    public void showLoadingView() {
        if (!showLoading) {
            return;
        }
        if (loadingView == null && context != null) {
            loadingView = new ProgressBar(context);
        }
        show(loadingView);
    }

    public void hideLoadingView() {
        hide(loadingView);
    }

    public void setErrorView(View view) {
        if (errorView != null && errorView != view) {
            detach(errorView);
        }
        errorView = view;
        attach(view);
    }

    public View getErrorView() {
        return errorView;
    }

    /** Shows the error view over the page. */
    public void loadErrorPage() {
        show(errorView);
    }

    public void hideErrorPage() {
        hide(errorView);
    }

    private void attach(View view) {
        if (view != null && view.getParent() == null && webView instanceof ViewGroup) {
            ((ViewGroup) webView).addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private void show(View view) {
        if (view == null) {
            return;
        }
        attach(view);
        view.bringToFront();
        view.setVisibility(View.VISIBLE);
    }

    private static void hide(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
