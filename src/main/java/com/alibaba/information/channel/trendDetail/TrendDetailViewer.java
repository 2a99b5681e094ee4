package com.alibaba.information.channel.trendDetail;

import android.view.View;

import com.alibaba.information.channel.BaseTrendViewer;
import com.alibaba.information.channel.sdk.pojo.trendDetail.CategoryDetailCard;

/**
 * View contract of the trend detail page: the trend viewer calls plus the detail list's own
 * clicks (product, follow/unfollow of the category card, show more/less of a ranking).
 */
public interface TrendDetailViewer extends BaseTrendViewer {

    void jumpToProduct(String productId);

    void onFollowButtonClick(View view, CategoryDetailCard category);

    void onCancelFollowButtonClick(View view, CategoryDetailCard category);

    /**
     * @param position MarketTrendsConstants.ClickType: _CLICK_SHOW_MORE when a ranking is
     *                 expanded, _CLICK_HIDE_MORE when it is folded again
     */
    void onMoreButtonClick(int position);
}
