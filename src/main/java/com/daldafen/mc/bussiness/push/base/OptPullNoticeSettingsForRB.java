/*
 * Fetches the notice duration setting for one account from the network and logs only whether a
 * non-null value came back; accounts that are null or lack a userId are ignored.
 */
package com.daldafen.mc.bussiness.push.base;

import com.alibaba.icbu.alisupplier.bizbase.base.settings.notice.NoticeExtSettingManager;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * rainbow 通道的设置
 */
class OptPullNoticeSettingsForRB {

	private static final String TAG = "OptPullNoticeSettingsForRB";

	static {
		ReportUtil.by(-1122349534);
	}

	public void pullNoticeDuration(Account ac){
		if(ac == null || ac.getUserId() == null) return;
		long userId = ac.getUserId();
		// notice duration
		NoticeExtSettingManager manager = new NoticeExtSettingManager();
		Utils.logD(TAG, "pull notice duration settings -- " + (manager.requestNoticeDurationFromNet(userId) != null));
	}
}
