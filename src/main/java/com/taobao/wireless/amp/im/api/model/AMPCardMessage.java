/*
 * A card message carrying a code, a data string, a display name and a display type, plus a picture
 * field. The constructor stamps the card content code. toThisString writes four of the fields to a
 * JSON object. parseThisString reads the same keys back and changes a field only when its parsed
 * value is non-blank. It swallows any parse error, so a bad payload leaves the object as it was.
 */
package com.taobao.wireless.amp.im.api.model;

import com.alibaba.fastjson.JSONObject;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.wireless.amp.im.api.annotation.Id;
import com.taobao.wireless.amp.im.api.enu.MessageContentType;
import com.taobao.wireless.amp.im.api.util.StringUtil;

@Id(19)
public class AMPCardMessage extends AMPMessage {

	private static final long serialVersionUID = 6529772043523034837L;

	static {
		ReportUtil.by(-760882032);
	}

	public AMPCardMessage() {
		super();
		contentType = MessageContentType.card.code();
	}
	
	/**
	 * cardPic is left out of both toThisString and parseThisString, so it is carried only through
	 * its getter and setter.
	 */
	private String cardPic;
	private String cardDisplayType;
	private String cardDisplayName;
	private String cardCode;
	private String cardData;
	
	public String getCardPic() {
		return cardPic;
	}
	public void setCardPic(String cardPic) {
		this.cardPic = cardPic;
	}
	public String getCardDisplayType() {
		return cardDisplayType;
	}
	public void setCardDisplayType(String cardDisplayType) {
		this.cardDisplayType = cardDisplayType;
	}
	public String getCardDisplayName() {
		return cardDisplayName;
	}
	public void setCardDisplayName(String cardDisplayName) {
		this.cardDisplayName = cardDisplayName;
	}
	public String getCardCode() {
		return cardCode;
	}
	public void setCardCode(String cardCode) {
		this.cardCode = cardCode;
	}
	public String getCardData() {
		return cardData;
	}
	public void setCardData(String cardData) {
		this.cardData = cardData;
	}
	
	@Override
	public String toThisString() {
		JSONObject json = new JSONObject();
		json.put("cardCode", cardCode);
		json.put("cardData", cardData);
		json.put("cardDisplayName", cardDisplayName);
		json.put("cardDisplayType", cardDisplayType);
		return json.toJSONString();
	}

	@Override
	public void parseThisString(String data) {
		if(StringUtil.isBlank(data))
			return;
		
		try {
			JSONObject jsonObject = JSONObject.parseObject(data);
			String cardCode = jsonObject.getString("cardCode");
			String cardData = jsonObject.getString("cardData");
			String cardDisplayName = jsonObject.getString("cardDisplayName");
			String cardDisplayType = jsonObject.getString("cardDisplayType");
			
			// Blank values are skipped. For example, {"cardCode":"","cardData":"x"} updates only
			// cardData and keeps the old cardCode.
			if(StringUtil.isNotBlank(cardCode))
				this.cardCode = cardCode;
			if(StringUtil.isNotBlank(cardData))
				this.cardData = cardData;
			if(StringUtil.isNotBlank(cardDisplayName))
				this.cardDisplayName = cardDisplayName;
			if(StringUtil.isNotBlank(cardDisplayType))
				this.cardDisplayType = cardDisplayType;
		} catch (Exception e) {
		}
	}
	
}
