package com.alibaba.icbu.supplier.sns.plugin.token.impl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.icbu.supplier.sns.plugin.token.SNSTokenResult;

/**
 * Web page of an SNS authorization: loads the "url" extra and waits for the page to go to the
 * redirect_uri named in that url. The redirect's "code" is handed back as the token of a
 * successful SNSTokenResult, its "error" as a cancelled or failed one, in the result Intent under
 * "sns_login_result". Leaving the page with Back gives RESULT_CANCELED.
 */
public class SNSLoginWebActivity extends Activity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_RESULT = "sns_login_result";

    private String redirectUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(url)) {
            finishWith(SNSTokenResult.createFailed(SNSTokenResult.CODE_ERROR, "no url"));
            return;
        }
        redirectUri = Uri.parse(url).getQueryParameter("redirect_uri");
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String target) {
                return handleRedirect(target);
            }
        });
        setContentView(webView);
        webView.loadUrl(url);
    }

    boolean handleRedirect(String target) {
        if (TextUtils.isEmpty(redirectUri) || target == null || !target.startsWith(redirectUri)) {
            return false;
        }
        Uri uri = Uri.parse(target);
        String code = uri.getQueryParameter("code");
        SNSTokenResult result;
        if (!TextUtils.isEmpty(code)) {
            result = new SNSTokenResult();
            result.code = SNSTokenResult.CODE_SUCCESS;
            result.token = code;
        } else {
            String error = uri.getQueryParameter("error");
            boolean cancelled = error != null && error.startsWith("user_cancelled");
            result = SNSTokenResult.createFailed(cancelled ? SNSTokenResult.CODE_CANCEL : SNSTokenResult.CODE_ERROR,
                    uri.getQueryParameter("error_description"));
        }
        finishWith(result);
        return true;
    }

    private void finishWith(SNSTokenResult result) {
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT, result);
        setResult(RESULT_OK, data);
        finish();
    }
}
