/*
 * Holds one market trends response as two CategoryCard lists, the cards shown with graphs and the
 * tags, on top of the shared BaseInfo fields.
 */
package com.alibaba.information.channel.sdk.pojo.trend;

import com.alibaba.information.channel.sdk.pojo.base.BaseInfo;
import java.util.List;

/**
 * The market trends index: the categories the user follows and recommended ones, then category tags.
 */
public class MarketTrendsResult extends BaseInfo {

    private List<CategoryCard> categoryCardList;
    /**
     * Tags share the CategoryCard type with the cards; in AdapterTrend a CategoryCard row counts
     * as a tag only when it follows the middle heading.
     */
    private List<CategoryCard> categoryTagList;

    public List<CategoryCard> getCategoryCardList() {
        return categoryCardList;
    }

    public void setCategoryCardList(List<CategoryCard> categoryCardList) {
        this.categoryCardList = categoryCardList;
    }

    public List<CategoryCard> getCategoryTagList() {
        return categoryTagList;
    }

    public void setCategoryTagList(List<CategoryCard> categoryTagList) {
        this.categoryTagList = categoryTagList;
    }
}
