/*
 * Serializable wrapper around a list of product groups, each a RfqQuoteProductGroupEntity.
 */
package com.alibaba.icbu.app.seller.activity.rfq.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class RfqQuoteProductGroupListEntity implements Serializable {
	public ArrayList<RfqQuoteProductGroupEntity> groupList;
}
