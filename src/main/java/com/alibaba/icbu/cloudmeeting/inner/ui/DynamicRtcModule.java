/*
 * Describes the audio/video dynamic feature module to the dynamic-feature framework. It supplies
 * only a loading description, with null name and title, and hands page opening to the framework
 * defaults. On init it calls DynamicMeetingUtils.initSoLibrary.
 */
package com.alibaba.icbu.cloudmeeting.inner.ui;

import android.alibaba.support.dynamicfeature.DynamicFeatureModule;
import android.alibaba.support.dynamicfeature.DynamicFeatureModuleDefaults;

import com.alibaba.icbu.cloudmeeting.inner.utils.DynamicMeetingUtils;

public class DynamicRtcModule implements DynamicFeatureModule {

    @Override
    public String getFeatureName() {
        return null;
    }

    @Override
    public String getFeatureTitle() {
        return null;
    }

    @Override
    public String getFeatureDesc() {
        return "正在加载音视频模块";
    }

    @Override
    public void jumpTargetPage() {
        // Opening the target page is handed to DynamicFeatureModuleDefaults with this module.
        DynamicFeatureModuleDefaults.jumpTargetPage(this);
    }

    @Override
    public void init() {
        // The flag passed is always true for this module.
        DynamicMeetingUtils.initSoLibrary(true);
    }
}
