package com.alibaba.android.intl.hybrid.interfaces;

import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;

/**
 * The page that hosts a hybrid view, as the common hybrid plugins see it: they load urls in it,
 * set its title bar and tab bar, and close it.
 */
public interface AliHybridCallback {

    Context getContext();

    void finishActivity();

    void loadWebUrl(String url);

    void restorePageTracker(String url);

    PageTrackInfo getPageInfo();

    boolean setTabbarInfo(String json);

    boolean setTitleBar(String json);

    boolean setTitle(String title);

    boolean setShareButtonOnTitleBar(String json);

    void onSetPullRefreshEnabled(boolean enabled);

    void setPageCallbackId(String callbackId);
}
