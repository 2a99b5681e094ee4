package com.alibaba.icbu.openatm.activity.seller;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * The company name of AtmProfileActivity opens the company's web site; a URL without a scheme gets
 * "http://".
 */
class LinkClickListener implements View.OnClickListener {
    private final AtmProfileActivity activity;
    private final String url;

    LinkClickListener(AtmProfileActivity activity, String url) {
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
