/*
 * Serializable wrapper around the banner list. EventPresenter reads it from the body of an
 * OceanServerResponse.
 */
package com.alibaba.icbu.app.seller.activity.event;

import java.io.Serializable;
import java.util.ArrayList;

public class BannerList implements Serializable {
    private ArrayList<Banner> listContent;

    public ArrayList<Banner> getListContent() {
        return listContent;
    }

    public void setListContent(ArrayList<Banner> listContent) {
        this.listContent = listContent;
    }
}
