/*
 * Holds a category's id and name as plain text with getters and setters. Nothing is checked, so
 * either value may be null until set.
 */
package com.alibaba.information.channel.sdk.pojo.base;

import java.io.Serializable;

/**
 * A product category of the market trends.
 */
public class CategoryInfo implements Serializable {

    private String categoryId;
    private String categoryName;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
