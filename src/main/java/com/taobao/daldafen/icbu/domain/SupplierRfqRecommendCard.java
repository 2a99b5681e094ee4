/*
 * Card for RFQs the platform recommends, holding the recommended count plus display and permission
 * flags. It implements Serializable directly instead of extending Card, so both flags start false.
 */
package com.taobao.daldafen.icbu.domain;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

public class SupplierRfqRecommendCard implements Serializable {
	private boolean hasPermissions;

	private boolean display;

	/**
	 * Null until set, which keeps it distinct from a count of 0.
	 */
	private Integer recommendCount;

	static {
		ReportUtil.by(-132857391);
		ReportUtil.by(1028243835);
	}

	public boolean isDisplay() {
		return display;
	}

	public void setDisplay(boolean display) {
		this.display = display;
	}

	public boolean isHasPermissions() {
		return hasPermissions;
	}

	public void setHasPermissions(boolean hasPermissions) {
		this.hasPermissions = hasPermissions;
	}

	public Integer getRecommendCount() {
		return recommendCount;
	}

	public void setRecommendCount(Integer recommendCount) {
		this.recommendCount = recommendCount;
	}

}
