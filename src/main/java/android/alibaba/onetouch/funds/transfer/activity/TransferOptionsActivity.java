/*
 * Shows a TransferOptionsFragment for one of four option lists, chosen by the integer in the
 * "transferOptionsType" extra and passed along with the payee name, payee type and current
 * selection. The same number picks both the title and the analytics page: 1 for payee type, 2 for
 * payee, 3 for bank, 4 for subsidiary. Any other value gives an empty title and no tracking page,
 * and onBackPressed allows for that.
 */
package android.alibaba.onetouch.funds.transfer.activity;

import android.alibaba.onetouch.R;
import android.alibaba.onetouch.funds.transfer.fragment.TransferOptionsFragment;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.text.TextUtils;

public class TransferOptionsActivity extends ActivityParentSecondary{

	private int mOptionsType = 0;
	private String mPayeeType = "";
	private String mPayeeName = "";
	private String mSelectContent = "";

	@Override
	protected void initRuntimeEnv() {
		super.initRuntimeEnv();
		try {
			// The string extras are read only when the type extra is present, and each may still
			// be null if it was not supplied.
			if(getIntent().hasExtra("transferOptionsType")){
				mOptionsType = getIntent().getIntExtra("transferOptionsType", 0);
				mPayeeName = getIntent().getStringExtra("payeeName");
				mPayeeType = getIntent().getStringExtra("payeeType");
				mSelectContent = getIntent().getStringExtra("selectContent");
			}else{
				mOptionsType = 0;
				mPayeeType = "";
				mPayeeName = "";
				mSelectContent = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected int getLayoutContent() {
		return R.layout.activity_transfer_options;
	}

	@Override
	protected void initBodyControl() {
		super.initBodyControl();
		setActivityTitle(mOptionsType);
		// Only mSelectContent is turned from null into an empty string; mPayeeType and mPayeeName
		// reach the fragment exactly as read.
		if(TextUtils.isEmpty(mSelectContent)){
			mSelectContent = "";
		}
		TransferOptionsFragment optionsFragment = TransferOptionsFragment.newInstance(mOptionsType, mPayeeType, mPayeeName, mSelectContent);
		getSupportFragmentManager().beginTransaction().replace(R.id.id_fragment_transfer_options, optionsFragment).commit();
	}

	@Override
	public boolean isMaterialDesign() {
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		PageTrackInfo pageInfo = getPageInfo();
		// This is null for types outside 1 to 4, so no Back event is tracked in that case.
		if(pageInfo != null){
			AnalyticsTrackerUtil.onAnalyticsTrackEvent(pageInfo.getPageName(), "Back", "", 0);
		}
	}

	@Override
	public PageTrackInfo getPageInfo() {
		if(mPageTrackInfo == null){
			// A result is cached only for types 1 to 4; for any other value this returns null on
			// every call. For example, type 3 yields OneTouchTransferBank with code O03.
			switch (mOptionsType){
				case 1:
					mPageTrackInfo = new PageTrackInfo("OneTouchTransferPayeeType", "O01");
					break;
				case 2:
					mPageTrackInfo = new PageTrackInfo("OneTouchTransferPayee", "O02");
					break;
				case 3:
					mPageTrackInfo = new PageTrackInfo("OneTouchTransferBank", "O03");
					break;
				case 4:
					mPageTrackInfo = new PageTrackInfo("OneTouchTransferSubsidiary", "O04");
					break;
				default:
					break;
			}
		}
		return mPageTrackInfo;
	}
	public void setActivityTitle(int type){
		String title = "";
		switch (type){
			case 1:
				title = getString(R.string.otp_transfer_payeeType);
				break;
			case 2:
				title = getString(R.string.otp_transfer_payeeName);
				break;
			case 3:
				title = getString(R.string.otp_transfer_bankInfo);
				break;
			case 4:
				title = getString(R.string.otp_transfer_subsidiary);
				break;
			default:
				break;
		}
		setActivityNavTitle(title);
	}
}
