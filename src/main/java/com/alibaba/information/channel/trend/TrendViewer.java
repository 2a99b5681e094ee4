/*
 * Extends BaseTrendViewer with a call that shows guide images from one or more paths and with
 * callbacks for follow and unfollow taps on a CategoryCard.
 */
package com.alibaba.information.channel.trend;

import android.view.View;

import com.alibaba.information.channel.BaseTrendViewer;
import com.alibaba.information.channel.sdk.pojo.trend.CategoryCard;

public interface TrendViewer extends BaseTrendViewer {
    void displayGuide(String... paths);

    void onFollowButtonClick(View view, CategoryCard categoryCard);

    void onCancelFollowButtonClick(View view, CategoryCard categoryCard);
}
