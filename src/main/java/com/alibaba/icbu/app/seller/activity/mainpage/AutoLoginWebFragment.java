/*
 * Remembers one URL, given through create or setURL, and loads it into the inherited hybrid web
 * view each time reloadURL is called.
 */
package com.alibaba.icbu.app.seller.activity.mainpage;

import android.alibaba.support.hybird.FragmentHybridCommon;

/**
 * 通用Web页面容器
 *
 */
public class AutoLoginWebFragment extends FragmentHybridCommon {

    private String mURL;

    public static AutoLoginWebFragment create(String url) {
        AutoLoginWebFragment f = new AutoLoginWebFragment();
        f.setURL(url);
        return f;
    }

    public void setURL(String url) {
        mURL = url;
    }

    public void reloadURL() {
        // Loads the URL last given to setURL or create.
        loadWebUrl(mURL);
    }
}
