/*
 * Card for RFQs a supplier can still quote on, holding the available count plus display and
 * permission flags. It is not a Card subclass, so both flags default to false instead of true.
 */
package com.taobao.daldafen.icbu.domain;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

public class SupplierRfqavailableCard implements Serializable {

	private boolean hasPermissions;

	private boolean display;

	/**
	 * Null until set, so it differs from a real count of 0.
	 */
	private Integer availableCount;

	static {
		ReportUtil.by(2083208574);
		ReportUtil.by(1028243835);
	}

	public Integer getAvailableCount() {
		return availableCount;
	}

	public void setAvailableCount(Integer availableCount) {
		this.availableCount = availableCount;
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

}
