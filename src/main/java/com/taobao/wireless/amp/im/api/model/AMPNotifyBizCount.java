/*
 * Count notification holding a code, a ccode and a Long count. Its BaseNotify owner, receiver and
 * biz id members hold nothing: those getters always return null and the setters discard their
 * argument, so code, ccode and count are the only state it keeps.
 */
package com.taobao.wireless.amp.im.api.model;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.wireless.amp.im.api.annotation.Id;

@Id(23)
public class AMPNotifyBizCount implements BaseNotify{
	private static final long serialVersionUID = -3224548435565668706L;
	private String code;
	private String ccode;
	private Long count;

	static {
		ReportUtil.by(-1322524212);
		ReportUtil.by(1176150551);
	}
	
    public String getCcode() {
		return ccode;
	}
	public void setCcode(String ccode) {
		this.ccode = ccode;
	}
	public Long getCount() {
		return count;
	}
	public void setCount(Long count) {
		this.count = count;
	}
	public void setCode(String code) {
		this.code = code;
	}

	@Override
	public String getCode() {
		return code;
	}
	
	@Override
	public void setOwnerUserId(Long ownerUserId) {
	}
	@Override
	public Long getOwnerUserId() {
		return null;
	}
	@Override
	public Long getBizId() {
		return null;
	}
	@Override
	public Long getReceiverId() {
		return null;
	}
	@Override
	public void setReceiverId(Long receiverId) {
	}
	
}
