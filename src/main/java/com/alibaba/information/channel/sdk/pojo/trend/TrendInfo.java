package com.alibaba.information.channel.sdk.pojo.trend;

import java.io.Serializable;

/**
 * One row of the market trends list; the item type tells the list which view shows it.
 */
public class TrendInfo implements Serializable {

    private int itemType;

    public TrendInfo() {
    }

    public TrendInfo(int itemType) {
        this.itemType = itemType;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
