/*
 * Hosts TransferSettingFragment and closes when a _FINISH_TRANSFER_ACTIVITY broadcast arrives,
 * using the same application-context receiver as TransferMoneyActivity: registered in
 * initRuntimeEnv and unregistered in onDestroy. It reads no Intent extras, uses otp_transfer_title
 * as its title, and records a back press as a Back event on the OneTouchTransferSetting page.
 */
package android.alibaba.onetouch.funds.transfer.activity;

import android.alibaba.onetouch.R;
import android.alibaba.onetouch.funds.constants.BroadcastActionConstants;
import android.alibaba.onetouch.funds.transfer.fragment.TransferSettingFragment;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class TransferSettingActivity extends ActivityParentSecondary {

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finishActivity();
		}
	};

	@Override
	protected int getLayoutContent() {
		return R.layout.activity_transfer_setting;
	}

	@Override
	protected void initRuntimeEnv() {
		super.initRuntimeEnv();
		try {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(BroadcastActionConstants._FINISH_TRANSFER_ACTIVITY);
			// Registered on the application context, so it must be unregistered through that same
			// context, which onDestroy does.
			getApplicationContext().registerReceiver(broadcastReceiver, intentFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		try {
			// The catch covers the case where registration failed and the context does not know
			// the receiver.
			getApplicationContext().unregisterReceiver(broadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public String getActivityNavTitle() {
		return getString(R.string.otp_transfer_title);
	}

	@Override
	protected void initBodyControl() {
		super.initBodyControl();
		TransferSettingFragment transferSettingFragment = TransferSettingFragment.newInstance();
		getSupportFragmentManager().beginTransaction().replace(R.id.id_fragment_transfer_setting, transferSettingFragment).commit();
	}

	@Override
	public void onBackPressed() {
        super.onBackPressed();
		// No null check is needed here, because getPageInfo in this class always creates its
		// PageTrackInfo before returning it.
		AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Back", "", 0);
    }

	@Override
	public PageTrackInfo getPageInfo() {
		if(mPageTrackInfo == null){
			mPageTrackInfo = new PageTrackInfo("OneTouchTransferSetting", "S01");
		}
		return mPageTrackInfo;
	}
}
