/*
 * Holds the batch user-info result as a list of account entries, each typed as follow-account
 * response data.
 */
package com.taobao.tao.amp.remote.mtop.getbatchuserinfo;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.remote.mtop.accountinfo.MtopCybertronFollowAccountByNickResponseData;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopAmpAmpServiceGetBatchAmpUserInfoForImResponseData implements IMTOPDataObject{
    /**
     * Stored and returned by reference, and null until setResult is called, a case the response's
     * decrypt() tolerates.
     */
    private List<MtopCybertronFollowAccountByNickResponseData> result;

	static {
		ReportUtil.by(1665089411);
		ReportUtil.by(-350052935);
	}

	public List<MtopCybertronFollowAccountByNickResponseData> getResult() {
		return result;
	}

	public void setResult(List<MtopCybertronFollowAccountByNickResponseData> result) {
		this.result = result;
	}
}
