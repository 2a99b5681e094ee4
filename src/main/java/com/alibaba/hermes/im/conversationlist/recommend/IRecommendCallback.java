package com.alibaba.hermes.im.conversationlist.recommend;

import android.view.View;

import java.util.List;

/**
 * Receives the recommendation views to show above the conversation list: those that scroll away
 * with the list and those that stay.
 */
public interface IRecommendCallback {

    void onRecommendViews(List<View> views, List<View> scrollableViews);
}
