/*
 * Response wrapper for the im.sync call. Its getData narrows BaseOutDo's return type to
 * SyncMessageResult and returns null until setData is called.
 */
package com.taobao.tao.amp.remote.mtop.ampsync;

import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAmpImSyncResponse extends BaseOutDo {
    static{
        ReportUtil.by(-1121491211);
    }

	private SyncMessageResult data;

	@Override
	public SyncMessageResult getData() {
		return data;
	}

	public void setData(SyncMessageResult data) {
		this.data = data;
	}
}
