/*
 * Plain serializable holder for one page of customized RFQ results: a list of RFQ models, several
 * item counters, an image URL prefix and a search flag, with no logic.
 */
package com.alibaba.icbu.app.seller.activity.rfq.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class CustomizedRfqListEntity implements Serializable{
	public ArrayList<CustomizedRfqModel> requestList;
	public int totalItem;
	public int last24Item;
	public int unreadMatchItem;
	public int unreadTodayItem;
	public String imageUrlPrefix;
	public boolean search;
}
