/*
 * Extends the voice message with a local audio file path. It also tells whether the inherited URL
 * points at the network.
 */
package com.taobao.tao.amp.model;

import android.text.TextUtils;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.wireless.amp.im.api.model.AMPVoiceMessage;

public class AMPAudioMessageEx extends AMPVoiceMessage {
	
	private static final long serialVersionUID = 1L;
	/**
	 * 本地语音文件路径
	 */
	private String localAudioPath;

	static {
		ReportUtil.by(1337695351);
	}

	public String getLocalAudioPath() {
		return localAudioPath;
	}

	public void setLocalAudioPath(String localAudioPath) {
		this.localAudioPath = localAudioPath;
	}
	
	public boolean isNetUrl(){
		if (!TextUtils.isEmpty(this.getUrl())
				&& this.getUrl().startsWith("http")) {
			return true;
		}
		return false;
	}
}
