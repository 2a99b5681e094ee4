/*
 * Puts a newly created hybrid web view inside a swipe-to-refresh layout. A pull calls the
 * fragment's reload when a fragment was given, and the web view's reload otherwise. The spinner
 * stops when page progress reaches 100 or when the reload throws. A pull only starts a refresh
 * once the web view's core view cannot scroll any further toward its top.
 */
package android.alibaba.support.hybird.view;

import android.alibaba.support.hybird.HybridWebChromeClient;
import android.alibaba.support.hybird.plugin.IHybridFragment;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.swiperefreshlayout.SwipeRefreshLayoutNoCrash;
import com.uc.webview.export.WebView;

public class PullToRefreshWebView extends SwipeRefreshLayoutNoCrash {

    private HybridWebView mHybridWebView;
    private IHybridFragment mHybridFragment;

    private void init(Context context, WebViewType webViewType, String maiDianTraceId, IHybridFragment hybridFragment){
        setColorSchemeResources(R.color.dpl_colorPrimary);

        // createRefreshableView is called from the constructor, so an override in a subclass runs
        // before that subclass's own fields are initialised.
        mHybridWebView = createRefreshableView(context, webViewType, maiDianTraceId);
        mHybridFragment = hybridFragment;

        ViewGroup.LayoutParams lt = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mHybridWebView, lt);
        setOnRefreshListener(defaultOnRefreshListener);
        setOnChildScrollUpCallback(webViewCanScrollCallback);

        // This chrome client replaces any set earlier. Its only added work is ending the refresh
        // spinner once progress reaches 100.
        mHybridWebView.setWebChromeClient(new HybridWebChromeClient(context) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    PullToRefreshWebView.this.setRefreshing(false);
                }
            }
        });
    }

    public PullToRefreshWebView(Context context, WebViewType webViewType, String maiDianTraceId, IHybridFragment hybridFragment) {
        super(context);
        init(context, webViewType, maiDianTraceId, hybridFragment);
    }

    public PullToRefreshWebView(Context context, WebViewType webViewType, String maiDianTraceId) {
        super(context);
        init(context, webViewType, maiDianTraceId, null);
    }

    public HybridWebView createRefreshableView(Context context, WebViewType webViewType, String maiDianTraceId) {
        return new HybridWebView(context, webViewType, maiDianTraceId);
    }

    public HybridWebView getRefreshableView() {
        return mHybridWebView;
    }

    /**
     * Field initialisers run after super() and before the constructor body, so this listener
     * already exists when init registers it.
     */
    private final SwipeRefreshLayout.OnRefreshListener defaultOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            try {
                if (mHybridFragment != null) {
                    mHybridFragment.reload();
                } else if (mHybridWebView != null) {
                    mHybridWebView.reload();
                }
            } catch (Exception e) {
                // Any exception from a reload stops the spinner, so it does not keep turning.
                setRefreshing(false);
            }
        }
    };

    /**
     * The layout asks this before taking a pull, and true hands the gesture to the page instead of
     * refreshing. The passed child is ignored in favour of the web view's core view.
     */
    private final OnChildScrollUpCallback webViewCanScrollCallback = new OnChildScrollUpCallback() {
        @Override
        public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, @Nullable View child) {
            HybridWebView webView = getRefreshableView();
            if (webView != null) {
                View coreView = webView.getCoreView();
                if (coreView == null) {
                    return false;
                }
                // canScrollVertically(-1) is true while the view can still scroll toward its top.
                // With no web view or no core view, false lets the pull always refresh.
                return coreView.canScrollVertically(-1);
            } else {
                return false;
            }
        }
    };
}
