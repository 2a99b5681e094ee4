/*
 * Serializable holder for one RFQ voice file, with an int time, its URL and a screenshot string.
 */
package com.alibaba.icbu.app.seller.activity.rfq.pojo;

import java.io.Serializable;

public class RfqVoiceFile implements Serializable{

	public int time;
	public String voiceFileUrl;
	
	public String screenShoot;
}
