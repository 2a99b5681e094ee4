/*
 * Shows the page whose address arrives in the intent's url extra in a HybridWebView with
 * JavaScript on and password saving off. The screen title comes from the title extra or, without
 * one, the app name. Downloads are not fetched here; they are passed to any app that handles a
 * view intent for the address.
 */
package com.alibaba.icbu.app.seller.activity;

import android.alibaba.support.hybird.view.HybridWebView;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import com.uc.webview.export.DownloadListener;

import com.alibaba.icbu.app.seller.R;

public class WebActivity extends BaseActivity implements DownloadListener {

    private HybridWebView web;

    @Override
    protected int getLayoutContent() {
        return R.layout.web;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        web = (HybridWebView) findViewById(R.id.web_view);
        web.loadUrl(getIntent().getStringExtra("url"));
        web.setDownloadListener(this);
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setSavePassword(false);
        initTitle();

    }

    @Override
    public void onRefresh() {
    }

    private void initTitle() {
        if (getIntent().getStringExtra("title") != null) {
            setActivityNavTitle(getIntent().getStringExtra("title"));
        } else {
            setActivityNavTitle(getString(R.string.app_name));
        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent,
                                String contentDisposition, String mimetype, long contentLength) {
        try {
            // If no installed app can view the address, the ActivityNotFoundException is only
            // printed and the download is dropped.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
