/*
 * Unlike the other responses, holds a TBVideoItem directly with no result wrapper, and getData
 * returns that item, null until setItem runs.
 */
package com.taobao.video.vcp.impl.info;

import android.taobao.apirequest.BaseOutDo;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.video.vcp.TBVideoItem;

public class VideoQueryResponse extends BaseOutDo {
	private TBVideoItem item;

	static {
		ReportUtil.by(-294049069);
	}

	@Override
	public Object getData() {
		return this.getItem();
	}

	public TBVideoItem getItem() {
		return item;
	}

	public void setItem(TBVideoItem item) {
		this.item = item;
	}
}
