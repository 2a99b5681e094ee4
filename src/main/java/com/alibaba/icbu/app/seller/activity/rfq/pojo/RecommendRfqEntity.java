/*
 * Serializable holder for a list of recommended RFQ items, reusing CustomizedRfqModel for each
 * entry.
 */
package com.alibaba.icbu.app.seller.activity.rfq.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class RecommendRfqEntity implements Serializable{
	public ArrayList<CustomizedRfqModel> data;
}
