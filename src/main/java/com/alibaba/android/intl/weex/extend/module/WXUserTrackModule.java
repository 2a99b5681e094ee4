/*
 * Overrides two tracking calls of the aliweex module so that a page's clicks and custom events
 * reach BusinessTrackInterface, with the page's property maps wrapped in TrackMap.
 */
package com.alibaba.android.intl.weex.extend.module;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.text.TextUtils;

import java.util.Map;

/**
 * The "userTrack" module of the app's Weex pages: clicks and custom events of a page go to the
 * app's own analytics.
 */
public class WXUserTrackModule extends com.alibaba.aliweex.adapter.module.WXUserTrackModule {

    @Override
    public void click(String pageName, String controlName, Map<String, String> properties) {
        // Both names are required; a click where either is empty is dropped silently.
        if (TextUtils.isEmpty(pageName) || TextUtils.isEmpty(controlName)) {
            return;
        }
        BusinessTrackInterface.getInstance().onClickEvent(new PageTrackInfo(pageName), controlName,
            properties == null ? null : new TrackMap(properties));
    }

    @Override
    public void custom(String pageName, String arg, Map<String, String> properties) {
        // A custom event without a name is dropped.
        if (TextUtils.isEmpty(arg)) {
            return;
        }
        // The page name travels inside the properties under "pageName", replacing any value the
        // page sent under that key.
        TrackMap trackMap = properties == null ? new TrackMap() : new TrackMap(properties);
        if (!TextUtils.isEmpty(pageName)) {
            trackMap.put("pageName", pageName);
        }
        BusinessTrackInterface.getInstance().onCustomEvent(arg, trackMap);
    }
}
