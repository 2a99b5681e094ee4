/*
 * Holds the outcome of a raw request: the JSON text on success, or a numeric code and message on
 * failure. It is Parcelable so it can be written to and rebuilt from a Parcel.
 */
package com.taobao.daldafen.common.rainbow;

import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class RBRawResponse implements Parcelable
{

	static {
		ReportUtil.by(-1409140919);
		ReportUtil.by(1630535278);
	}

	/**
	 * These fields are package-private so the RBRawResponses factory and CREATOR can fill them.
	 * code defaults to 0 (success) when only json is set.
	 */
	String json;
	int code;
	String errorMsg;

	public int getCode() {
		return code;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public String getJson() {
		return json;
	}

	/**
	 * Delegates to RBRawResponses, where any code of 0 or above counts as success.
	 */
	public boolean isOptSuccess(){
		return RBRawResponses.isOptSuccess(code);
	}

	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order json, code, errorMsg must match the read order in createFromParcel, or
		// every field after a change is shifted.
		dest.writeString(json);
		dest.writeInt(code);
		dest.writeString(errorMsg);
	}
	
	public static final Creator<RBRawResponse> CREATOR = new Creator<RBRawResponse>() {
		@Override
		public RBRawResponse[] newArray(int size) {
			return new RBRawResponse[size];
		}

		@Override
		public RBRawResponse createFromParcel(Parcel source) {
			RBRawResponse j = new RBRawResponse();
			j.json = source.readString();
			j.code = source.readInt();
			j.errorMsg = source.readString();
			return j;
		}
	};
	
}
