/*
 * Serializable holder for one RFQ video, with an int time plus video and picture URLs.
 */
package com.alibaba.icbu.app.seller.activity.rfq.pojo;

import java.io.Serializable;

public class RfqVideoFile implements Serializable{
	public int time;
	public String videoFileUrl;
	public String videoPicUrl;
}
