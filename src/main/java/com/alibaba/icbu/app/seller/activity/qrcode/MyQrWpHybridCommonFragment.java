/*
 * Loads the "url" argument into the hybrid web view once the host activity is created; missing
 * arguments or an empty url load nothing.
 */
package com.alibaba.icbu.app.seller.activity.qrcode;

import android.alibaba.support.hybird.FragmentHybridCommon;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;

public class MyQrWpHybridCommonFragment extends FragmentHybridCommon {
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            String url = getArguments().getString("url");
            if (!TextUtils.isEmpty(url)) {
                loadWebUrl(url);
            }
        }
    }
}
