/*
 * Serializable pair of link and text strings, held by RFQDetailEntity as its extMap field.
 */
package com.alibaba.icbu.app.seller.activity.rfq.pojo;

import java.io.Serializable;

public class RfqQuotationExtMap implements Serializable {
	public String link;
	public String text;
}
