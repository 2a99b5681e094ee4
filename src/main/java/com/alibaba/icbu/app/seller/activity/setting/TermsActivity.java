/*
 * Shows a web page in a HybridWebView, taking the URL, title and JavaScript switch from the
 * launching intent. It also turns off saved passwords, sets GBK as the default text encoding and
 * appends app and platform tags to the user agent.
 */
package com.alibaba.icbu.app.seller.activity.setting;

import android.alibaba.support.hybird.view.HybridWebView;
import android.os.Bundle;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;

public class TermsActivity extends BaseActivity {

    public static final String TITLE = "title";
    public static final String URL = "url";

    // 是否开启javascript支持
    public static final String JS_ENABLE = "js_enable";

    private static final String UA_APP = "app-seller";
    private static final String UA_PLATFORM = "platform-android";

    @Override
    protected int getLayoutContent() {
        return R.layout.terms;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createPage("setting_about_terms");

        setContentView(R.layout.terms);

        String url = getIntent().getStringExtra(URL);
        String title = getIntent().getStringExtra(TITLE);

        // JavaScript stays off unless the caller puts JS_ENABLE as true in the intent.
        boolean js_enable = getIntent().getBooleanExtra(JS_ENABLE, false);
        setActivityNavTitle(title);

        HybridWebView hwv = (HybridWebView) findViewById(R.id.web_view);
        hwv.getSettings().setDefaultTextEncodingName("GBK");
        hwv.getSettings().setSavePassword(false);
        hwv.getSettings().setJavaScriptEnabled(js_enable);

        String useragent = hwv.getSettings().getUserAgentString();
        // For example, a default agent "X" becomes "X app-seller platform-android".
        hwv.getSettings().setUserAgentString(useragent + " " + UA_APP + " " + UA_PLATFORM);

        hwv.loadUrl(url);

    }

    @Override
    public void onRefresh() {

    }

}
