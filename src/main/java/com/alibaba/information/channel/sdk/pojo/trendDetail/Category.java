package com.alibaba.information.channel.sdk.pojo.trendDetail;

import java.util.List;

/**
 * One ranking of categories (main, sub or similar: categoryType 0, 1 or 2), with the date it was updated.
 */
public class Category {

    private int categoryType;
    private String updateDate;
    private List<RankCategoryInfo> categoryList;

    public int getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public List<RankCategoryInfo> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<RankCategoryInfo> categoryList) {
        this.categoryList = categoryList;
    }
}
