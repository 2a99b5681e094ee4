/*
 * Opens a web page given by the "url" extra. Only when that extra is non-empty is a
 * MyQrWpHybridCommonFragment added into the container view; otherwise the screen stays empty.
 */
package com.alibaba.icbu.app.seller.activity.qrcode;

import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;

import com.alibaba.android.intl.hybrid.models.HybridRequest;

import com.alibaba.icbu.app.seller.R;

/**
 * Hosts MyQrWpHybridCommonFragment, passing on the "url" extra under the same key and as the
 * hybrid request that its web base reads.
 */
public class MyQrWpHybridCommonActivity extends ActivityParentSecondary {

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_container;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No intent, or a missing or empty url, means no fragment is added.
        if (getIntent() != null) {
            String url = getIntent().getStringExtra("url");
            if (!TextUtils.isEmpty(url)) {
                Fragment fragment = new MyQrWpHybridCommonFragment();
                Bundle arguments = new Bundle();
                arguments.putString("url", url);
                arguments.putParcelable("_extra_hybrid_request", new HybridRequest(url));
                fragment.setArguments(arguments);
                // Adds rather than replaces, into the activity_container_view that the
                // activity_container layout provides.
                getSupportFragmentManager().beginTransaction().add(R.id.activity_container_view, fragment).commit();
            }
        }
    }

    /**
     * Only delegates to the parent.
     */
    protected void initBodyControl() {
        super.initBodyControl();
    }
}
