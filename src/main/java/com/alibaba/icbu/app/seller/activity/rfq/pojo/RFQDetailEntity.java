/*
 * Serializable holder for one RFQ detail view, with public fields and no logic. It groups the
 * buyer profile, video, voice and annex file lists, ordered field entries, quotation records and
 * an extension link and text.
 */
package com.alibaba.icbu.app.seller.activity.rfq.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class RFQDetailEntity implements Serializable{
	public long datePost;
	public long id;
	/**
	 * 查看主信息，详细信息，联系人信息的类
	 * */
	public RFQBuyerProfileEntity buyerProfile;
	public ArrayList<RfqVideoFile> videoFiles;
	public ArrayList<RfqVoiceFile> voiceFiles;
	public ArrayList<annexFileEntity> annexFiles;
	public String location;
	public String status;
	/**
	 * Holds the post date as text beside the long datePost; nothing here keeps the two in step.
	 */
	public String strDatePost;
	public String quantityUnit;
	public boolean read;
	public String destPort;
	public String langSrc;
	public String description;
	public String subject;
	public RfqQuotationExtMap extMap;
	
	public int quantity;
	public boolean haveImage;
	public ArrayList<RFQDetailFieldInfo> fieldInfo;
	public int leftCount;
	public String timeLeft;
	public ArrayList<RFQQuotationRecordEntity> quotationRecords;
	/**
	 * This is a primitive boolean, while CustomizedRfqModel keeps newbie as a nullable Boolean, so
	 * copying a null from that model into this field would throw on unboxing.
	 */
	public boolean newbie;
	
	public boolean customizedRfq;

	public ArrayList<String> skuNames;

}
