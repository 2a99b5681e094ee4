/*
 * Wraps the reply of the getGroupCcodeList call by extending BaseOutDo and narrowing getData to
 * its result-data type. setData stores that object as given.
 */
package com.taobao.tao.amp.remote.mtop.group.getgroupccodelist;

import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAmpImGroupGetGroupCcodeListResponse extends BaseOutDo {
		/**
		 * Null until setData runs.
		 */
		private MtopTaobaoAmpImGroupGetGroupCcodeListResponseData data;

		static {
			ReportUtil.by(130863958);
		}

		@Override
		public MtopTaobaoAmpImGroupGetGroupCcodeListResponseData getData() {
			return data;
		}

		public void setData(
				MtopTaobaoAmpImGroupGetGroupCcodeListResponseData data) {
			this.data = data;
		}
	
}
