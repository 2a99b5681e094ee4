/*
 * Picture message whose body takes one of two string forms: a bare url for ordinary pictures, or a
 * JSON object of every picture field when isEmoticon is true. parseThisString tells the forms
 * apart by a leading "{" and fills the fields to match.
 */
package com.taobao.wireless.amp.im.api.model;

import com.alibaba.fastjson.JSONObject;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.wireless.amp.im.api.annotation.Id;
import com.taobao.wireless.amp.im.api.enu.MessageContentType;
import com.taobao.wireless.amp.im.api.util.StringUtil;

/**
 * <p>图片消息体
 */
@Id(11)
public class AMPPictureMessage extends AMPMessage {
	private static final long serialVersionUID = -4812794632153367954L;

	private String name;
	private String url;
	private String cid;
	private String index;
	private String gifUrl;
	private Integer height;
	private Integer width;
	private Boolean isEmoticon = false;

	static {
		ReportUtil.by(1287022800);
	}

	public AMPPictureMessage() {
		this.contentType = MessageContentType.picture.code();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getGifUrl() {
		return gifUrl;
	}

	public void setGifUrl(String gifUrl) {
		this.gifUrl = gifUrl;
	}

	public Integer getHeight() {
		return height;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}

	public Integer getWidth() {
		return width;
	}

	public void setWidth(Integer width) {
		this.width = width;
	}

	public Boolean getIsEmoticon() {
		return isEmoticon;
	}

	public void setIsEmoticon(Boolean isEmoticon) {
		this.isEmoticon = isEmoticon;
	}

	@Override
	public String toThisString() {
		// Boolean.TRUE.equals treats a null isEmoticon as false, so only an explicit true produces
		// the JSON form.
		if (Boolean.TRUE.equals(isEmoticon)) {
			JSONObject json = new JSONObject();
			json.put("cid", cid);
			json.put("index", index);
			json.put("gifUrl", gifUrl);
			json.put("height", height);
			json.put("width", width);
			json.put("url", url);
			json.put("name", name);
			json.put("isEmoticon", isEmoticon);
			
			return json.toJSONString();
		}
		// Only url is kept for ordinary pictures; for example width 100 and name "a" are dropped,
		// and parsing the result sets url alone.
		return url;
	}

	@Override
	public void parseThisString(String content) {
		// Blank input returns before touching any field, so existing values stay.
		if (StringUtil.isBlank(content)) {
			return;
		}
		
		try {
			if (content.startsWith("{")) {
				JSONObject json = JSONObject.parseObject(content);
				if (json != null) {
					// Every listed key is assigned, so absent keys become null; getBoolean yields
					// null for a missing key, so isEmoticon can lose its default false.
					this.isEmoticon = json.getBoolean("isEmoticon");
					this.cid = json.getString("cid");
					this.index = json.getString("index");
					this.gifUrl = json.getString("gifUrl");
					this.height = json.getInteger("height");
					this.width = json.getInteger("width");
					this.url = json.getString("url");
					this.name = json.getString("name");
				}
			} else {
				this.url = content;
			}
		} catch (Exception e) {
			// hide error
		}
	}

}
