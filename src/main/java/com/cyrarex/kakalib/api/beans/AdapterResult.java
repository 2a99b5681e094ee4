/*
 * Holds five string settings on top of what BaseResult carries: picture size and format, preview
 * size and format, and an auto-focus interval. Each setter stores its argument exactly as given,
 * and nothing here parses or checks a value, so any unit or format is up to the code that fills
 * and reads them.
 */
package com.cyrarex.kakalib.api.beans;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class AdapterResult extends BaseResult{
	private static final long serialVersionUID = -9187532689185017359L;
	private String pictureSize;
	private String pictureFormat;
	private String previewSize;
	private String previewFormat;
	/**
	 * Kept as a string like the other fields, so a reader that needs a number must parse it
	 * itself.
	 */
	private String autoFocusInterval;

	static {
		ReportUtil.by(-782196975);
	}

	public String getPictureSize() {
		return pictureSize;
	}
	public void setPictureSize(String pictureSize) {
		this.pictureSize = pictureSize;
	}
	public String getPictureFormat() {
		return pictureFormat;
	}
	public void setPictureFormat(String pictureFormat) {
		this.pictureFormat = pictureFormat;
	}
	public String getPreviewSize() {
		return previewSize;
	}
	public void setPreviewSize(String previewSize) {
		this.previewSize = previewSize;
	}
	public String getPreviewFormat() {
		return previewFormat;
	}
	public void setPreviewFormat(String previewFormat) {
		this.previewFormat = previewFormat;
	}
	public String getAutoFocusInterval() {
		return autoFocusInterval;
	}
	public void setAutoFocusInterval(String autoFocusInterval) {
		this.autoFocusInterval = autoFocusInterval;
	}
}
