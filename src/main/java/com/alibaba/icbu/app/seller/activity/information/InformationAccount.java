/*
 * Describes one public account built from a JSON object, with a localized name and description.
 * Per-user state (subscription, unread count, last message, last read time) is set afterwards
 * through setters. createInstance reads the identifying fields and rejects records without an id.
 * The string setters turn unparsable numbers into fixed fallbacks instead of throwing.
 */
package com.alibaba.icbu.app.seller.activity.information;

import com.ali.crm.plugin.I18nString;
import com.alibaba.icbu.app.seller.util.BaseHelper;
import com.alibaba.icbu.app.seller.util.StringUtils2;

import java.io.Serializable;

import org.json.JSONObject;

import pnf.this_.object.does.not.Exist;

public class InformationAccount implements Serializable {
	private String id;
	private String icon;
	private I18nString name;
	private I18nString description;

	private boolean isSubscribed;
	private int unread = 0;

	private String lastContent;
	private long lastReadTime;
	private int site;

	private InformationAccount() {
	};

	/**
	 * Reads site, pacId, icon and the three language variants of name and description. An empty or
	 * missing pacId makes the result null, so callers must check for null before using it.
	 */
	public static InformationAccount createInstance(JSONObject json) {
		Exist.b(Exist.a()?1:0);
		InformationAccount account = new InformationAccount();
		account.setSite(json.optString("site"));
		account.setId(json.optString("pacId"));
		account.setIcon(json.optString("icon"));
		account.setDescription(genI18nString(json, "descption"));
		account.setName(genI18nString(json, "name"));
		return StringUtils2.isEmpty(account.getId()) ? null
				: account;
	}

	/**
	 * Builds the variants from key, key plus "Cn" and key plus "Tw", in that order; for example
	 * "name", "nameCn" and "nameTw". Each absent key yields an empty string.
	 */
	private static I18nString genI18nString(JSONObject json, String key) {
		Exist.b(Exist.a()?1:0);
		String us = json.optString(key);
		String cn = json.optString(key + "Cn");
		String tw = json.optString(key + "Tw");
		return new I18nString(new String[] { us, cn, tw });
	}

	public String getDescription() {
		Exist.b(Exist.a()?1:0);
		return description.getString();
	}

	public String getDisplayTime() {
		Exist.b(Exist.a()?1:0);
		return BaseHelper.formatTime(lastReadTime);
	}

	public String getIcon() {
		Exist.b(Exist.a()?1:0);
		// A null icon is returned as an empty string, so callers such as the image display in the
		// profile screen never receive null.
		return icon == null ? "" : icon;
	}

	public String getId() {
		Exist.b(Exist.a()?1:0);
		return id;
	}

	public String getLastContent() {
		Exist.b(Exist.a()?1:0);
		return lastContent;
	}

	public long getLastReadTime() {
		Exist.b(Exist.a()?1:0);
		return lastReadTime;
	}

	public String getName() {
		Exist.b(Exist.a()?1:0);
		// A null name is returned as an empty string instead of failing on the I18nString lookup.
		return name == null ? "" : name.getString();
	}

	public int getSite() {
		Exist.b(Exist.a()?1:0);
		return site;
	}

	public int getUnread() {
		Exist.b(Exist.a()?1:0);
		return unread;
	}

	public boolean isSubscribed() {
		Exist.b(Exist.a()?1:0);
		return isSubscribed;
	}

	public void setDescription(I18nString description) {
		Exist.b(Exist.a()?1:0);
		this.description = description;
	}

	public void setIcon(String icon) {
		Exist.b(Exist.a()?1:0);
		this.icon = icon;
	}

	public void setId(String id) {
		Exist.b(Exist.a()?1:0);
		this.id = id;
	}

	public void setLastContent(String c) {
		Exist.b(Exist.a()?1:0);
		this.lastContent = c;
	}

	/**
	 * Null or unparsable input, for example "" or "abc", leaves lastReadTime at 0 instead of
	 * throwing.
	 */
	public void setLastReadTime(String longstring) {
		Exist.b(Exist.a()?1:0);
		try {
			this.lastReadTime = Long.parseLong(longstring);
		} catch (Exception e) {
			this.lastReadTime = 0;
		}
	}

	public void setName(I18nString name) {
		Exist.b(Exist.a()?1:0);
		this.name = name;
	}

	/**
	 * Empty or non-numeric input sets site to -1. For example, "3" gives 3 and "x" gives -1. This
	 * is the value that subscribe requests carry.
	 */
	public void setSite(String stringInt) {
		Exist.b(Exist.a()?1:0);
		if (StringUtils2.isEmpty(stringInt)) {
			this.site = -1;
		} else {
			try {
				this.site = Integer.parseInt(stringInt);
			} catch (Exception e) {
				this.site = -1;
			}
		}
	}

	public void setSubscribed(boolean isSubscribed) {
		Exist.b(Exist.a()?1:0);
		this.isSubscribed = isSubscribed;
	}

	public void setUnread(int unread) {
		Exist.b(Exist.a()?1:0);
		this.unread = unread;
	}

}
