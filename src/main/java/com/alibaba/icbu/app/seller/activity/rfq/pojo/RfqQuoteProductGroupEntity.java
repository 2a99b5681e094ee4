/*
 * Serializable id and name pair for one product group, both kept as Strings.
 */
package com.alibaba.icbu.app.seller.activity.rfq.pojo;

import java.io.Serializable;

public class RfqQuoteProductGroupEntity implements Serializable{
	public String id;
	public String name;
}
