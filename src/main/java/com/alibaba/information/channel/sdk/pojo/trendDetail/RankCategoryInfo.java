package com.alibaba.information.channel.sdk.pojo.trendDetail;

import com.alibaba.information.channel.sdk.pojo.base.CategoryInfo;

/**
 * A category in a ranking of a trend detail, with its place (from 1) and the ranking it is in.
 */
public class RankCategoryInfo extends TrendDetailInfo {

    private CategoryInfo categoryInfo;
    private int order;
    private int categoryType;

    public CategoryInfo getCategoryInfo() {
        return categoryInfo;
    }

    public void setCategoryInfo(CategoryInfo categoryInfo) {
        this.categoryInfo = categoryInfo;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }
}
