/*
 * Serializable model that pairs a title DataItem, given at construction, with a DataListItem and
 * an int child position set later. Until their setters run, the list item stays null and the
 * position stays 0; the title can also be replaced afterwards.
 */
package com.alibaba.icbu.app.seller.activity.datamanager.pojo;

import com.alibaba.icbu.app.seller.activity.datamanager.api.DataItem;
import com.alibaba.icbu.app.seller.activity.datamanager.api.DataListItem;

import java.io.Serializable;

public class StaffWorkModel implements Serializable {
    private DataItem     titleDataItem;
    private DataListItem workDataItem;
    /**
     * Defaults to 0 until setChildPosition is called; nothing in this class reads it.
     */
    private int          childPosition;

    public StaffWorkModel(DataItem mTitleDataItem) {
        this.titleDataItem = mTitleDataItem;
    }

    public DataItem getTitleDataItem() {
        return titleDataItem;
    }

    public void setTitleDataItem(DataItem titleDataItem) {
        this.titleDataItem = titleDataItem;
    }

    public DataListItem getWorkDataItem() {
        return workDataItem;
    }

    public void setWorkDataItem(DataListItem workDataItem) {
        this.workDataItem = workDataItem;
    }

    public int getChildPosition() {
        return childPosition;
    }

    public void setChildPosition(int childPosition) {
        this.childPosition = childPosition;
    }
}
