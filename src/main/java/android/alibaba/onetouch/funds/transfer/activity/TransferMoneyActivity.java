/*
 * Hosts TransferMoneyFragment with the TransferInfo from the launching Intent, and closes itself
 * when a _FINISH_TRANSFER_ACTIVITY broadcast arrives. The receiver is registered on the
 * application context in initRuntimeEnv and unregistered from that same context in onDestroy, so
 * it does not outlive the activity.
 */
package android.alibaba.onetouch.funds.transfer.activity;

import android.alibaba.onetouch.R;
import android.alibaba.onetouch.funds.constants.BroadcastActionConstants;
import android.alibaba.onetouch.funds.transfer.fragment.TransferMoneyFragment;
import android.alibaba.onetouch.funds.transfer.sdk.pojo.TransferInfo;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class TransferMoneyActivity extends ActivityParentSecondary {

	private TransferInfo transferInfo;

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finishActivity();
		}
	};

	@Override
	protected int getLayoutContent() {
		return R.layout.activity_transfer_container;
	}

	@Override
	protected void initRuntimeEnv() {
		super.initRuntimeEnv();
		try{
			// Reading the extra and registering the receiver share one try block, so an exception
			// while reading the extra also skips registration.
			if(getIntent().hasExtra("transferInfo")){
				transferInfo = getIntent().getParcelableExtra("transferInfo");
			}
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(BroadcastActionConstants._FINISH_TRANSFER_ACTIVITY);
			// TransferSettingActivity listens for the same action, so one broadcast finishes both
			// screens if both are open.
			getApplicationContext().registerReceiver(broadcastReceiver, intentFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		try {
			// This throws if the receiver was never registered, for example when initRuntimeEnv
			// failed early; the catch lets onDestroy still reach super.
			getApplicationContext().unregisterReceiver(broadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	protected void initBodyControl() {
		super.initBodyControl();
		TransferMoneyFragment transferMoneyFragment = TransferMoneyFragment.newInstance(transferInfo);
		getSupportFragmentManager().beginTransaction().replace(R.id.id_transfer_fragment_container, transferMoneyFragment).commit();
	}

	@Override
	public String getActivityNavTitle() {
		return getResources().getString(R.string.otp_transfer_title);
	}

	@Override
	public PageTrackInfo getPageInfo() {
		if(mPageTrackInfo == null){
			mPageTrackInfo = new PageTrackInfo("OneTouchTransferMoney", "M01");
		}
		return mPageTrackInfo;
	}
}
