/*
 * Serializable key and value entry for an RFQ detail, with an int order carried alongside; no
 * sorting happens here.
 */
package com.alibaba.icbu.app.seller.activity.rfq.pojo;

import java.io.Serializable;

public class RFQDetailFieldInfo implements Serializable{
	public String key;
	public String value;
	public int order;
}
