package com.alibaba.information.channel.sdk.pojo.trendDetail;

import java.io.Serializable;

/**
 * One row of a category's trend detail list; the item type tells the list which view shows it.
 */
public class TrendDetailInfo implements Serializable {

    private int itemType;

    public TrendDetailInfo() {
    }

    public TrendDetailInfo(int itemType) {
        this.itemType = itemType;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
