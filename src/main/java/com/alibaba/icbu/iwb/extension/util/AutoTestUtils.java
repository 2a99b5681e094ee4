package com.alibaba.icbu.iwb.extension.util;

import android.view.View;

import com.taobao.weex.WXSDKInstance;

/**
 * Makes a rendered Weex page findable by UI test tools: the page's root view is described by the
 * Weex instance it shows.
 */
public class AutoTestUtils {

    public static void enableAutoTest(WXSDKInstance instance, View rootView) {
        if (instance == null || rootView == null) {
            return;
        }
        rootView.setContentDescription("weex-instance-" + instance.getInstanceId());
    }
}
