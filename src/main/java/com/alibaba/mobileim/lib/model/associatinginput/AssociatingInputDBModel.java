/*
 * Maps one row of per-seller associating-input settings between a database Cursor and
 * ContentValues. A row holds the seller nick, an enable flag, a request interval, the last request
 * time and an extra string. The Cursor constructor reads the same column names that
 * getContentValues writes, so the two must be kept in step.
 */
package com.alibaba.mobileim.lib.model.associatinginput;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.mobileim.lib.model.datamodel.IDBModel;

@Deprecated
public class AssociatingInputDBModel implements IDBModel{

	private String sellerNick;
	private boolean isEnable;
	private int requestInterval;
	private long lastRequestTime;//上次请求关联输入的时间
	private String extra="";
	public AssociatingInputDBModel(Cursor cursor) {
		super();
		sellerNick= cursor.getString(cursor.getColumnIndex("sellerNick"));
		// The flag is read back as an int, and only 1 counts as enabled; getContentValues writes
		// it as a boolean.
		isEnable=cursor.getInt(cursor.getColumnIndex("enable"))==1;
		requestInterval=cursor.getInt(cursor.getColumnIndex("requestInterval"));
		lastRequestTime=cursor.getLong(cursor.getColumnIndex("lastRequestTime"));
		extra=cursor.getString(cursor.getColumnIndex("extra"));
	}

	
	/**
	 * Leaves extra at its empty-string default.
	 */
	public AssociatingInputDBModel(String sellerNick, boolean isEnable,
			int requestInterval, long lastRequestTime) {
		super();
		this.sellerNick = sellerNick;
		this.isEnable = isEnable;
		this.requestInterval = requestInterval;
		this.lastRequestTime = lastRequestTime;
	}


	/**
	 * Leaves lastRequestTime at 0, so a row built this way is saved with a zero last request time.
	 */
	public AssociatingInputDBModel(String sellerNick, boolean isEnable,
			int requestInterval, String extra) {
		super();
		this.sellerNick = sellerNick;
		this.isEnable = isEnable;
		this.requestInterval = requestInterval;
		this.extra = extra;
	}


	@Override
	public ContentValues getContentValues() {
		ContentValues cv=new ContentValues();
		cv.put("sellerNick", sellerNick);
		cv.put("enable", isEnable);
		cv.put("requestInterval", requestInterval);
		cv.put("lastRequestTime", lastRequestTime);
		cv.put("extra", extra);
		return cv;
	}

	public String getSellerNick() {
		return sellerNick;
	}
	public void setSellerNick(String sellerNick) {
		this.sellerNick = sellerNick;
	}
	public boolean isEnable() {
		return isEnable;
	}
	public void setEnable(boolean isEnable) {
		this.isEnable = isEnable;
	}
	public int getRequestInterval() {
		return requestInterval;
	}
	public void setRequestInterval(int requestInterval) {
		this.requestInterval = requestInterval;
	}
	public long getLastRequestTime() {
		return lastRequestTime;
	}
	public void setLastRequestTime(long lastRequestTime) {
		this.lastRequestTime = lastRequestTime;
	}
	
		
}
