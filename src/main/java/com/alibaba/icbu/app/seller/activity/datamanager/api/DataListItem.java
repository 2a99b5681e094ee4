package com.alibaba.icbu.app.seller.activity.datamanager.api;

import java.io.Serializable;
import java.util.List;

/**
 * A group of metrics: its name, a tip that explains it, and its items.
 */
public class DataListItem implements Serializable {

    private String name;

    private String tips;

    private List<DataItem> itemList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public List<DataItem> getItemList() {
        return itemList;
    }

    public void setItemList(List<DataItem> itemList) {
        this.itemList = itemList;
    }
}
