package com.alibaba.android.intl.hybrid.darkmode;

import com.alibaba.fastjson.JSONObject;

/**
 * The app's dark mode as the web container sees it: whether it is offered and on, and the CSS
 * colour variables of each mode.
 */
public interface IDarkMode {

    boolean isDarkMode();

    boolean isEnableDarkMode();

    JSONObject getColorMap(boolean darkMode);
}
