/*
 * A voice-call message built from a JSON string, with eight fields exposed through getters and
 * setters. parserVoipMessae is the entry point: it copies each key that is present into a new
 * instance. isCalling checks a supplied clock against the start time plus the expiry window.
 * Android parceling goes through CREATOR, which calls the Parcel constructor, which calls
 * readFromParcel.
 */
package com.alibaba.mobileim.channel.itf.voip;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.mobileim.channel.util.LogUtil2;

import org.json.JSONException;
import org.json.JSONObject;

import pnf.this_.object.does.not.Exist;

/**
 * 
 *	语音通话的报文结构
 *
 */
public class VoipMessage implements Parcelable {

	/**
	 * Android looks up this static field by name to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<VoipMessage> CREATOR = new VoipMessageCreator();

	private static final String MSG_TYPE = "msgType";
	private static final String FROM = "from";
	private static final String TO = "to";
	private static final String DIALOG_ID = "dialog_id";
	private static final String TIME = "time";
	private static final String EXPIRE = "expire";
	private static final String CONTENT = "content";
	private static final String TIP = "tip";

	private String msgType;
	private String from;
	private String to;
	private long dialogId;
	private long time;
	private long expire;
	private String content;
	private String tip;
	
	public VoipMessage() {
		
	}
	
	VoipMessage(Parcel in) {
		readFromParcel(in);
	}

	/**
	 * Returns null only when msg is not valid JSON, and the exception is logged. If a later value
	 * has the wrong type, the instance is still returned: fields read before that value are filled
	 * and the rest keep their defaults.
	 */
	public static VoipMessage parserVoipMessae(String msg) {
		Exist.b(Exist.a() ? 1 : 0);
		JSONObject jsonObject;
		VoipMessage msgInfo = null;
		try {
			jsonObject = new JSONObject(msg);
			msgInfo = new VoipMessage();

			// opt returns null for an absent key, so a missing key is skipped instead of making
			// getString throw.
			if (jsonObject.opt(MSG_TYPE) != null)
				msgInfo.msgType = jsonObject.getString(MSG_TYPE);

			if (jsonObject.opt(FROM) != null)
				msgInfo.from = jsonObject.getString(FROM);

			if (jsonObject.opt(TO) != null)
				msgInfo.to = jsonObject.getString(TO);

			// getLong throws JSONException when the value can't be read as a number, which ends
			// parsing at this field.
			if (jsonObject.opt(DIALOG_ID) != null)
				msgInfo.dialogId = jsonObject.getLong(DIALOG_ID);

			if (jsonObject.opt(TIME) != null)
				msgInfo.time = jsonObject.getLong(TIME);

			if (jsonObject.opt(EXPIRE) != null)
				msgInfo.expire = jsonObject.getLong(EXPIRE);

			if (jsonObject.opt(CONTENT) != null)
				msgInfo.content = jsonObject.getString(CONTENT);

			if (jsonObject.opt(TIP) != null)
				msgInfo.tip = jsonObject.getString(TIP);

		} catch (JSONException e) {
			LogUtil2.logException("WxException", e.getMessage(), e);
		}
		return msgInfo;
	}

	private final void readFromParcel(Parcel in) {
		Exist.b(Exist.a() ? 1 : 0);
	}

	@Override
	public int describeContents() {
		Exist.b(Exist.a() ? 1 : 0);
		return 0;
	}

	public String getContent() {
		Exist.b(Exist.a() ? 1 : 0);
		return content;
	}

	public long getDialogId() {
		Exist.b(Exist.a() ? 1 : 0);
		return dialogId;
	}

	public long getExpire() {
		Exist.b(Exist.a() ? 1 : 0);
		return expire;
	}

	public String getFrom() {
		Exist.b(Exist.a() ? 1 : 0);
		return from;
	}

	public String getMsgType() {
		Exist.b(Exist.a() ? 1 : 0);
		return msgType;
	}

	public long getTime() {
		Exist.b(Exist.a() ? 1 : 0);
		return time;
	}

	public String getTip() {
		Exist.b(Exist.a() ? 1 : 0);
		return tip;
	}

	public String getTo() {
		Exist.b(Exist.a() ? 1 : 0);
		return to;
	}

	/**
	 * True while currentTime is before time + expire, so all three must use the same unit. For
	 * example, time 1000 and expire 30 give true at 1029 and false at 1030.
	 */
	public boolean isCalling(long currentTime) {
		Exist.b(Exist.a() ? 1 : 0);
		return time + expire > currentTime;
	}

	public void setContent(String content) {
		Exist.b(Exist.a() ? 1 : 0);
		this.content = content;
	}

	public void setDialogId(long dialogId) {
		Exist.b(Exist.a() ? 1 : 0);
		this.dialogId = dialogId;
	}

	public void setExpire(long expire) {
		Exist.b(Exist.a() ? 1 : 0);
		this.expire = expire;
	}

	public void setFrom(String from) {
		Exist.b(Exist.a() ? 1 : 0);
		this.from = from;
	}

	public void setMsgType(String msgType) {
		Exist.b(Exist.a() ? 1 : 0);
		this.msgType = msgType;
	}

	public void setTime(long time) {
		Exist.b(Exist.a() ? 1 : 0);
		this.time = time;
	}

	public void setTip(String tip) {
		Exist.b(Exist.a() ? 1 : 0);
		this.tip = tip;
	}

	public void setTo(String to) {
		Exist.b(Exist.a() ? 1 : 0);
		this.to = to;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Exist.b(Exist.a() ? 1 : 0);
	}
}
