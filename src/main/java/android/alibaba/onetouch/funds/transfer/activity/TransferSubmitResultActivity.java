/*
 * Hosts TransferSubmitResultFragment in the shared transfer container layout under a fixed title.
 * Unlike the confirm and money screens, it reads no Intent extras, and the fragment is created
 * without arguments. Its analytics page, OneTouchTransferSubmitResult, is created once and cached.
 */
package android.alibaba.onetouch.funds.transfer.activity;

import android.alibaba.onetouch.R;
import android.alibaba.onetouch.funds.transfer.fragment.TransferSubmitResultFragment;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;

public class TransferSubmitResultActivity extends ActivityParentSecondary{

	@Override
	protected int getLayoutContent() {
		return R.layout.activity_transfer_container;
	}

	@Override
	protected void initBodyControl() {
		super.initBodyControl();
		TransferSubmitResultFragment transferSubmitResultFragment = TransferSubmitResultFragment.newInstance();
		getSupportFragmentManager().beginTransaction().replace(R.id.id_transfer_fragment_container, transferSubmitResultFragment).commit();
	}

	@Override
	public String getActivityNavTitle() {
		return "转款结果";
	}

	@Override
	public PageTrackInfo getPageInfo() {
		if(mPageTrackInfo == null){
			mPageTrackInfo = new PageTrackInfo("OneTouchTransferSubmitResult", "R01");
		}
		return mPageTrackInfo;
	}
}
