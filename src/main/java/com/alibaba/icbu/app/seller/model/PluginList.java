package com.alibaba.icbu.app.seller.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable holder for plugin entries. listContent is null, not empty, until it is set.
 */
public class PluginList implements Serializable {

    private List<PluginInfo> listContent;

    /**
     * @return the listContent
     */
    public List<PluginInfo> getListContent() {
        return listContent;
    }

    /**
     * @param listContent the listContent to set
     */
    public void setListContent(List<PluginInfo> listContent) {
        this.listContent = listContent;
    }


}
