package com.alibaba.intl.android.i18n;

/**
 * A country or region the user can choose: its code, its name in the app's language, its ISO
 * code and the URL of its flag icon.
 */
public class CountryChooserItem {

    public String code;
    public String name;
    public String iso;
    public String icon;
}
