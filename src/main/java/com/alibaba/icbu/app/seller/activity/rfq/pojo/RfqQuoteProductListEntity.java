/*
 * Serializable wrapper around a list of quoted products, each a RfqQuoteProductEntity.
 */
package com.alibaba.icbu.app.seller.activity.rfq.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class RfqQuoteProductListEntity implements Serializable {
	public ArrayList<RfqQuoteProductEntity> productList;
}
