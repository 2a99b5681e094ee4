/*
 * Hosts TransferConfirmFragment in the shared container layout and passes it the TransferInfo that
 * arrived in the launching Intent under the "transferInfo" extra. The title is a fixed string, and
 * the analytics page is OneTouchTransferConfirm, created once and cached.
 */
package android.alibaba.onetouch.funds.transfer.activity;

import android.alibaba.onetouch.R;
import android.alibaba.onetouch.funds.transfer.fragment.TransferConfirmFragment;
import android.alibaba.onetouch.funds.transfer.sdk.pojo.TransferInfo;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;

public class TransferConfirmActivity extends ActivityParentSecondary{

	private TransferInfo transferInfo;

	@Override
	protected int getLayoutContent() {
		return R.layout.activity_transfer_container;
	}

	@Override
	protected void initRuntimeEnv() {
		super.initRuntimeEnv();
		try{
			if(getIntent().hasExtra("transferInfo")){
				// If the extra is absent or unparcelling throws, transferInfo stays null and
				// initBodyControl hands null to the fragment.
				transferInfo = getIntent().getParcelableExtra("transferInfo");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initBodyControl() {
		super.initBodyControl();
		TransferConfirmFragment transferConfirmFragment = TransferConfirmFragment.newInstance(transferInfo);
		// replace rather than add, so a repeated initBodyControl still leaves a single fragment in
		// the container.
		getSupportFragmentManager().beginTransaction().replace(R.id.id_transfer_fragment_container, transferConfirmFragment).commit();
	}

	@Override
	public String getActivityNavTitle() {
		return "确认转款";
	}

	@Override
	public PageTrackInfo getPageInfo() {
		if(mPageTrackInfo == null){
			mPageTrackInfo = new PageTrackInfo("OneTouchTransferConfirm", "C01");
		}
		return mPageTrackInfo;
	}
}
