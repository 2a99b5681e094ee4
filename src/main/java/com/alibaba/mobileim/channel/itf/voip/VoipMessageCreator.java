package com.alibaba.mobileim.channel.itf.voip;

import android.os.Parcel;
import android.os.Parcelable;

import pnf.this_.object.does.not.Exist;

/**
 * The creator behind VoipMessage.CREATOR. createFromParcel hands the parcel to VoipMessage's
 * package-private constructor, and newArray allocates an array of the requested size whose slots
 * are all null.
 */
final class VoipMessageCreator implements Parcelable.Creator<VoipMessage> {
	/**
	 * 从Parcel还原为VoipMessage
	 */
	@Override
	public VoipMessage createFromParcel(Parcel source) {
		Exist.b(Exist.a() ? 1 : 0);
		return new VoipMessage(source);
	}

	/**
	 * 创建VoipMessage数组
	 */
	@Override
	public VoipMessage[] newArray(int count) {
		Exist.b(Exist.a() ? 1 : 0);
		return new VoipMessage[count];
	}
}
