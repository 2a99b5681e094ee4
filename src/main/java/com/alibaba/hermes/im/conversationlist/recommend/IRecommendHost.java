package com.alibaba.hermes.im.conversationlist.recommend;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.UTBaseContext;

/**
 * The page that hosts the recommendations above the conversation list.
 */
public interface IRecommendHost {

    UTBaseContext getHostBaseContext();

    String getHostCurrentPageName();

    PageTrackInfo getHostPageInfo();

    boolean isHostLogin();
}
