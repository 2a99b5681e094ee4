/*
 * Wraps RFQListContent entries as one Serializable object; the list starts empty, so it is
 * non-null unless setListContent stores null.
 */
package com.alibaba.icbu.app.seller.activity.rfq.component;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RFQListEntity implements Serializable{
    private List<RFQListContent> listContent = new ArrayList<RFQListContent>();

    public List<RFQListContent> getListContent() {
        return listContent;
    }

    public void setListContent(List<RFQListContent> listContent) {
        this.listContent = listContent;
    }
}
