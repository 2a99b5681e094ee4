package com.alibaba.icbu.app.seller.atm;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * The company name of AtmProfileSelfActivity opens the company's web site; a URL without a scheme
 * gets "http://".
 */
class CompanyUrlClickListener implements View.OnClickListener {
    private final AtmProfileSelfActivity activity;
    private final String url;

    CompanyUrlClickListener(AtmProfileSelfActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        String lower = url.toLowerCase();
        String target = lower.startsWith("http://") || lower.startsWith("https://") ? url : "http://" + url;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target)));
        } catch (ActivityNotFoundException ignored) {
            // no browser here
        }
    }
}
