/*
 * Groups one trend detail response: the category card and three Category rankings, each with its
 * own update date and ranked entries, on top of the shared BaseInfo fields.
 */
package com.alibaba.information.channel.sdk.pojo.trendDetail;

import com.alibaba.information.channel.sdk.pojo.base.BaseInfo;

/**
 * The trend detail of a category: its card and its main, sub and similar category rankings.
 */
public class TrendDetailResult extends BaseInfo {

    /**
     * The card's subscribed flag sets the follow button in AdapterTrendDetail's CardViewHolder.
     */
    private CategoryDetailCard categoryCard;
    /**
     * Each ranking field stays null until set, and the getters return it as is.
     */
    private Category mainCategories;
    private Category subCategories;
    private Category similarCategories;

    public CategoryDetailCard getCategoryCard() {
        return categoryCard;
    }

    public void setCategoryCard(CategoryDetailCard categoryCard) {
        this.categoryCard = categoryCard;
    }

    public Category getMainCategories() {
        return mainCategories;
    }

    public void setMainCategories(Category mainCategories) {
        this.mainCategories = mainCategories;
    }

    public Category getSubCategories() {
        return subCategories;
    }

    public void setSubCategories(Category subCategories) {
        this.subCategories = subCategories;
    }

    public Category getSimilarCategories() {
        return similarCategories;
    }

    public void setSimilarCategories(Category similarCategories) {
        this.similarCategories = similarCategories;
    }
}
