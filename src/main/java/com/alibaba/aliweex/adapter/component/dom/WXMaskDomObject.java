/*
 * Weex DOM node whose default style makes it an absolutely positioned box anchored at the top and
 * sized to the whole display. The pixel sizes are converted into Weex units against the instance's
 * viewport width. Without a DOM context or UI context it uses the parent's default styles instead.
 */
package com.alibaba.aliweex.adapter.component.dom;

import android.content.res.Resources;

import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.utils.WXViewUtils;

import java.util.HashMap;
import java.util.Map;

public class WXMaskDomObject extends WXDomObject {
    @Override
    protected Map<String, String> getDefaultStyle() {
        Map<String, String> defaultStyles;
        if (getDomContext() == null || getDomContext().getUIContext() == null) {
            defaultStyles = super.getDefaultStyle();
        } else {
            // Screen sizes from WXViewUtils are only a fallback; the display metrics below replace
            // them whenever Resources is available.
            int height = WXViewUtils.getScreenHeight(getDomContext().getUIContext());
            int width = WXViewUtils.getScreenWidth(getDomContext().getUIContext());
            
            Resources resources = getDomContext().getUIContext().getResources();

            if (resources != null) {
                width = resources.getDisplayMetrics().widthPixels;
                height = resources.getDisplayMetrics().heightPixels;
            }

            defaultStyles = new HashMap<>();
            defaultStyles.put("position", "absolute");
            // Width and height both go through getWebPxByWidth, so both are scaled by the same
            // viewport-width ratio.
            defaultStyles.put("width", String.valueOf(WXViewUtils.getWebPxByWidth(width,getViewPortWidth())));
            defaultStyles.put("height", String.valueOf(WXViewUtils.getWebPxByWidth(height,getViewPortWidth())));
            defaultStyles.put("top", "0");
        }

        return defaultStyles;
    }
}
