/*
 * Fetches two notice settings for one account from the network through a new
 * NoticeExtSettingManager: the sound-and-vibrate switch and the notice sound ring. The returned
 * values are used here only for debug logs.
 */
package com.daldafen.mc.bussiness.push.base;

import com.alibaba.icbu.alisupplier.bizbase.base.settings.notice.NoticeExtSettingManager;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * mi 通道的设置 -- 同步 push
 */
class OptPullNoticeSettingsForMiPush {

	private static final String TAG = "OptSyncNoticeSettingsForMiPush";

	static {
		ReportUtil.by(-421139992);
	}

	public void pullNoticeSoundSettings(Account ac) {
		// Nothing is fetched for a null account or one without a userId.
		if(ac == null || ac.getUserId() == null) return;
		long userId = ac.getUserId();
		NoticeExtSettingManager manager = new NoticeExtSettingManager();
		// 同步消息是否发出声音、发出震动
		int switchSettings = manager.requestNoticeSoundAndVibrateSwitchFromNet(userId);
		// A negative switch value is logged as a failed fetch.
		Utils.logD(TAG, "pull notice sound and vibrate switch settings -- " + (switchSettings>=0));

		// 同步千牛消息提示音
		String sound = manager.requestNoticeSoundRingFromNet(userId);
		Utils.logD(TAG, "pull notice sound settings -- " + (sound != null));
	}
}
