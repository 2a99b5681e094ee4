/*
 * Plain holder for a protocol head's seqId, size, flags and checksum with no logic; size is stored
 * as an Integer, but both of its accessors use int.
 */
package com.taobao.wireless.amp.im.api.model;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class AMPProtocolHead {
	private Long seqId;
	private Integer size;
	private Long flags;
	private Long checksum;

	static {
		ReportUtil.by(-1953519105);
	}
	
	public Long getSeqId() {
		return seqId;
	}
	public void setSeqId(Long seqId) {
		this.seqId = seqId;
	}
	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public Long getFlags() {
		return flags;
	}
	public void setFlags(Long flags) {
		this.flags = flags;
	}
	public Long getChecksum() {
		return checksum;
	}
	public void setChecksum(Long checksum) {
		this.checksum = checksum;
	}
}
