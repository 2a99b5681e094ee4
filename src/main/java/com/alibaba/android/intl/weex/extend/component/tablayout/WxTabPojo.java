package com.alibaba.android.intl.weex.extend.component.tablayout;

/**
 * One tab as a page gives it in the tab layout's "dataSource": its name and, optionally, its icon
 * and the icon shown while it is selected (base64 images).
 */
public class WxTabPojo {
    public String name;
    public String icon;
    public String selectedIcon;
}
