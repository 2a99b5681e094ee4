/*
 * Maps a theme description string to a style resource. getTheme returns the first constant whose
 * desc equals the argument; null or an unknown value such as "blue" yields
 * BuildConfig.DEFAULT_THEME.
 */
package com.taobao.taopai.business.common;

import android.text.TextUtils;

import com.alibaba.icbu.app.seller.R;
import com.taobao.taopai.business.BuildConfig;

public enum ThemeType {
    APP_DEFAULT("default", R.style.Theme_Taopai_Default),
    APP_BLUE_IM("im_blue", R.style.Theme_Taopai_IM),
    APP_GOHI("goHi", R.style.Theme_Taopai_GoHi),
    APP_DALDAFEN("daldafen",R.style.Theme_Taopai_Taobao),

    ;

    public final String desc;

    public final int id;

    ThemeType(String desc, int id) {
        this.desc = desc;
        this.id = id;
    }

    public static int getTheme(String desc) {
        for (ThemeType theme : ThemeType.values()) {
            if (TextUtils.equals(desc, theme.desc)) {
                return theme.id;
            }
        }
        return BuildConfig.DEFAULT_THEME;
    }
}
