package com.alibaba.android.intl.weex.extend.component.tablayout;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.alibaba.android.intl.weex.util.WeexUtils;

/**
 * One tab of the tab layout: its name, and the icons shown while it is not and while it is
 * selected (null: no icon).
 */
public class WxTabModel {
    private final String name;
    public Drawable icon;
    public Drawable selectedIcon;

    /**
     * A tab with a name alone.
     */
    public WxTabModel(String name) {
        this.name = name;
    }

    /**
     * A tab as the page gave it; a missing selected icon shows the plain one.
     */
    public WxTabModel(Context context, WxTabPojo pojo) {
        this.name = pojo == null ? null : pojo.name;
        if (pojo != null && context != null) {
            icon = WeexUtils.base64toDrawable(context, pojo.icon);
            selectedIcon = WeexUtils.base64toDrawable(context, pojo.selectedIcon);
            if (selectedIcon == null) {
                selectedIcon = icon;
            }
        }
    }

    public String getName() {
        return name;
    }
}
