/*
 * Opens the URL from the intent's "url" extra in a WebView under a product-detail title, with
 * JavaScript and password saving turned off and tags appended to the user agent.
 */
package com.alibaba.icbu.openatm.activity.seller;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.icbu.app.common.ReflectUtils;
import com.alibaba.icbu.openatm.IdRes;
import com.alibaba.icbu.openatm.LayoutRes;
import com.alibaba.icbu.openatm.StringIds;
import com.alibaba.icbu.openatm.activity.AtmBaseActivity;
import com.alibaba.icbu.openatm.activity.AtmPageType;
import com.alibaba.icbu.openatm.helpers.FeatureFlags;

public class AtmTradeFocusActivity extends AtmBaseActivity {

    private WebView webView;
    /**
     * Computed once when the class loads; it is empty outside the seller app, which leaves a
     * double space in the user agent.
     */
    private static final String userAgentTag = FeatureFlags.isSellerApp() ? "app-seller" : "";

    @Override
    public AtmPageType getPageType() {
        return AtmPageType.trade_focus;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onAction("setting_about_terms");
        setContentView(LayoutRes.terms);
        String url = getIntent().getStringExtra("url");
        TextView titleText = (TextView) findViewById(IdRes.title);
        titleText.setText(StringIds.atm_product_detail);
        findViewById(IdRes.back).setOnClickListener(activityHelper);
        webView = (WebView) findViewById(IdRes.web_view);
        // Pages that declare no charset are decoded as GBK.
        webView.getSettings().setDefaultTextEncodingName("GBK");
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setJavaScriptEnabled(false);
        String uaString = webView.getSettings().getUserAgentString();
        // The tag and the platform marker are appended to the WebView's default user agent rather
        // than replacing it.
        webView.getSettings().setUserAgentString(uaString + " " + userAgentTag + " platform-android");
        webView.loadUrl(url);
        // Removes the "searchBoxJavaBridge_" JavaScript interface by reflection through
        // ReflectUtils, passing 11 along with the name; this runs after loadUrl.
        ReflectUtils.invokeMethod(WebView.class, webView, "removeJavascriptInterface", new Class[] {
            String.class
        }, new Object[] {
            "searchBoxJavaBridge_"
        }, 11);
    }
}
