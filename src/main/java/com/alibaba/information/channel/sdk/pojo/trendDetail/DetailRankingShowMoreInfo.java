package com.alibaba.information.channel.sdk.pojo.trendDetail;

import java.util.List;

/**
 * The "show more" row under a ranking of a trend detail: the ranking (0 main, 1 sub, 2 similar),
 * how many categories are folded and those categories.
 */
public class DetailRankingShowMoreInfo extends TrendDetailInfo {

    private int categoryType;
    private int moreCount;
    private List<RankCategoryInfo> expandCategories;

    public DetailRankingShowMoreInfo(int categoryType, int moreCount) {
        this.categoryType = categoryType;
        this.moreCount = moreCount;
    }

    public int getCategoryType() {
        return categoryType;
    }

    public int getMoreCount() {
        return moreCount;
    }

    public List<RankCategoryInfo> getExpandCategories() {
        return expandCategories;
    }

    public void setExpandCategories(List<RankCategoryInfo> expandCategories) {
        this.expandCategories = expandCategories;
    }
}
