/*
 * Serializable holder for one quotation record shown with an RFQ, carrying the quoting company's
 * details, join year, assessment flag and buyer reaction as public fields.
 */
package com.alibaba.icbu.app.seller.activity.rfq.pojo;

import java.io.Serializable;

public class RFQQuotationRecordEntity implements Serializable{
	public String buyerReaction;
	public String companyName;
	public String Location;
	public String businessType;
	public int paidJoinYear;
	public boolean assessmentFlag;
	public String timeQuoted;
}
