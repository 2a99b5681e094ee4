/*
 * Serializable holder pairing a list of DataListItem groups with a CompanyShopLinkMap. Each field
 * is set on its own, and both stay null until their setters are called.
 */
package com.alibaba.icbu.app.seller.activity.datamanager.api;

import com.alibaba.icbu.app.seller.activity.datamanager.pojo.CompanyShopLinkMap;

import java.io.Serializable;
import java.util.List;

public class DataGroupList implements Serializable {

	private List<DataListItem> groupList;

    private CompanyShopLinkMap shopLinkMap;

	public List<DataListItem> getGroupList() {
		return groupList;
	}

	public void setGroupList(List<DataListItem> groupList) {
		this.groupList = groupList;
	}

    public CompanyShopLinkMap getShopLinkMap() {
        return shopLinkMap;
    }

    public void setShopLinkMap(CompanyShopLinkMap shopLinkMap) {
        this.shopLinkMap = shopLinkMap;
    }
}
