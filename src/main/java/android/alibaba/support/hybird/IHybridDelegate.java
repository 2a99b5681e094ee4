package android.alibaba.support.hybird;

import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;

import com.uc.webview.export.WebViewClient;

/**
 * Hands a hybrid page the web view client that watches its urls, and tells the page through its
 * Callback when to sign in, load a url or show the loading dialog.
 */
public interface IHybridDelegate {

    void init(Context context, Callback callback, PageTrackInfo pageTrackInfo);

    /** The client the page's web view is given. */
    WebViewClient getWebViewClient();

    /** The page signed the user in after the delegate asked it to. */
    void onLoginSuccess();

    interface Callback {

        /** Asks the page to sign the user in. */
        void onLogin();

        void onLoadUrl(String url);

        void onFailed();

        void onShowDialogLoading();

        void onDismissDialogLoading();

        /** True once the page is finishing, so no more callbacks should reach it. */
        boolean isContextUnavailable();
    }
}
