/*
 * Wraps the reply of the getGroupInfoList call by extending BaseOutDo and narrowing getData to the
 * list-holding result type. setData stores it unchanged.
 */
package com.taobao.tao.amp.remote.mtop.group.getgroupinfolist;

import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAmpImGroupGetGroupInfoListResponse extends BaseOutDo {
		/**
		 * Null until setData runs.
		 */
		private MtopTaobaoAmpImGroupGetGroupInfoListResponseData data;

		static {
			ReportUtil.by(-1958483164);
		}

		@Override
		public MtopTaobaoAmpImGroupGetGroupInfoListResponseData getData() {
			return data;
		}

		public void setData(
				MtopTaobaoAmpImGroupGetGroupInfoListResponseData data) {
			this.data = data;
		}
	
}
