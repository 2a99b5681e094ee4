/*
 * A WVUCWebView whose three constructors all run init, which clears the cache, draws on a
 * transparent hardware layer, turns on JavaScript and turns off password saving. It also holds a
 * map of UT parameters that callers set and read back, and it limits which names JavaScript
 * interfaces can be registered under.
 */
package com.taobao.alilive.aliliveframework.mediaplatform.container.h5;

import android.content.Context;
import android.graphics.Color;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.util.AttributeSet;
import android.view.View;

import com.uc.webview.export.WebSettings;

import java.util.Map;

public class TBLiveWebView extends WVUCWebView {
    private static final String TAG = "TBLiveWebView";
    private Map<String, String> mUTParams;

    public TBLiveWebView(Context context) {
        super(context);
        init();
    }

    public TBLiveWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();

    }

    public TBLiveWebView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init();
    }

    /**
     * Called after super in every constructor, so getSettings and removeJavascriptInterface act on
     * a web view that is already built.
     */
    private void init() {

        clearCache();
        setBackgroundColor(Color.TRANSPARENT);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        removeJavascriptInterface("searchBoxJavaBridge_");
    }

    /**
     * 设置UT参数
     *
     * @param utParams
     */
    public void setUTParams(Map<String, String> utParams) {
        mUTParams = utParams;
    }

    public Map<String, String> getUTParmas() {
        return mUTParams;
    }

    /**
     * Teardown goes through the superclass's coreDestroy.
     */
    public void onDestroy() {
        coreDestroy();
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        // Registration under either accessibility name is dropped without notice; any other name
        // goes to the superclass unchanged.
        if (!"accessibility".equals(name) && !"accessibilityTraversal".equals(name)) {
            super.addJavascriptInterface(object, name);
        }
    }
}
