/*
 * Typed response wrapper for the batch user-info call, holding one response-data object and a
 * decrypt() pass over its entries.
 */
package com.taobao.tao.amp.remote.mtop.getbatchuserinfo;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.remote.mtop.accountinfo.MtopCybertronFollowAccountByNickResponseData;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopAmpAmpServiceGetBatchAmpUserInfoForImResponse extends BaseOutDo{
	private MtopAmpAmpServiceGetBatchAmpUserInfoForImResponseData data;

	static {
		ReportUtil.by(-288645063);
	}

	@Override
	public MtopAmpAmpServiceGetBatchAmpUserInfoForImResponseData getData() {
		return data;
	}

	public void setData(MtopAmpAmpServiceGetBatchAmpUserInfoForImResponseData data) {
		this.data = data;
	}
	
	/**
	 * Walks data.getResult() and calls decrypt() on each account entry, skipping a null data
	 * object, a null list or a null entry instead of throwing. Unlike the conversation batch, this
	 * pass sits on the response rather than on its data class.
	 */
	public void decrypt() {
		if(data != null && data.getResult() != null){
			for(MtopCybertronFollowAccountByNickResponseData nickResponseData : data.getResult()){
				if(nickResponseData != null){
					nickResponseData.decrypt();
				}
			}
		}
	}

}
