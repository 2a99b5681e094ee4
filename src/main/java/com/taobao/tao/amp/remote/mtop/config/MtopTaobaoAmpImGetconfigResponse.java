/*
 * Extends BaseOutDo with one typed payload, the config lookup result, stored in a private field
 * and read back through getData.
 */
package com.taobao.tao.amp.remote.mtop.config;

import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAmpImGetconfigResponse extends BaseOutDo {

	private MtopTaobaoAmpImGetconfigResponseData data;

	static {
		ReportUtil.by(405783275);
	}

	/**
	 * Overrides the base getData with the narrower payload type, so callers need no cast.
	 */
	@Override
	public MtopTaobaoAmpImGetconfigResponseData getData() {
		return data;
	}

	public void setData(MtopTaobaoAmpImGetconfigResponseData data) {
		this.data = data;
	}

}
