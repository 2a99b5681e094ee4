/*
 * Serializable holder for one product offered in a quote, with name, id, image URL and summary as
 * public Strings.
 */
package com.alibaba.icbu.app.seller.activity.rfq.pojo;

import java.io.Serializable;

public class RfqQuoteProductEntity implements Serializable{
	public String productName;
	public String productId;
	public String imageUrl;
	public String summary;
}
