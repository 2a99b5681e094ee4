/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.webview): the web view
 * interface that the JS bridge works with. It stands in stubs/ (not with the program's files of
 * this package) because the bridge stand-ins (jsbridge, extra.uc) are typed against it.
 */
package android.taobao.windvane.webview;

import android.content.Context;
import android.view.View;
import android.webkit.ValueCallback;

/**
 * A web view that the JS bridge can work with: it loads pages, runs script, fires events on the
 * page and keeps the objects and data that the bridge hands to the page.
 */
public interface IWVWebView {
    boolean _post(Runnable r);

    void evaluateJavascript(String script);

    void evaluateJavascript(String script, ValueCallback<String> callback);

    View getView();

    Context getContext();

    void setUserAgentString(String userAgent);

    String getUserAgentString();

    void refresh();

    void clearCache();

    boolean back();

    void loadUrl(String url);

    void fireEvent(String eventName, String data);

    int getPageLoadedCount();

    void setDataOnActive(String data);

    String getDataOnActive();

    void setUrlConfigSwitch(boolean b);

    boolean canUseUrlConfig();

    void setGlobalUrlConfigSwitch(boolean b);

    boolean canUseGlobalUrlConfig();

    boolean allowAllOpen();

    void setAllowAllOpen(boolean isAllow);

    String getUrl();

    void addJsObject(String name, Object jsObject);

    Object getJsObject(String name);

    Context _getContext();

    void showLoadingView();

    void hideLoadingView();
}
