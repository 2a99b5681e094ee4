package com.alibaba.information.channel.sdk.pojo.trend;

import com.alibaba.information.channel.sdk.pojo.base.CategoryInfo;
import com.alibaba.information.channel.sdk.pojo.base.DataGraph;

/**
 * A category row of the market trends list, with its trend graph and whether the user follows it.
 */
public class CategoryCard extends TrendInfo {

    private CategoryInfo categoryInfo;
    private DataGraph dataGraph;
    private boolean subscribed;

    public CategoryInfo getCategoryInfo() {
        return categoryInfo;
    }

    public void setCategoryInfo(CategoryInfo categoryInfo) {
        this.categoryInfo = categoryInfo;
    }

    public DataGraph getDataGraph() {
        return dataGraph;
    }

    public void setDataGraph(DataGraph dataGraph) {
        this.dataGraph = dataGraph;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }
}
