/*
 * Shows an introduction page whose confirm button opens the favorite-selection page, passing on
 * the self and target ids read from the launching intent. When a result comes back OK under
 * request code 7007, its data becomes this page's result and the page closes, so the caller gets
 * the selection directly. Confirm and back presses are reported to tracking.
 */
package android.alibaba.hermes.im;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Intent;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import android.view.View;

import com.alibaba.icbu.app.seller.R;

@RouteScheme(scheme_host="im_favorite_card_introduce")
public class ActivityFavoriteCardIntroduce extends ActivityAtmBase implements
		View.OnClickListener {
	
	public static final String _FROM_PAGE ="favorite_card_introduce";
	
	private String mTargetId;
	private String mSelfId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		findViewById(R.id.id_business_card_ok).setOnClickListener(this);
	}


	@Override
	protected void initRuntimeEnv() {
		super.initRuntimeEnv();
		Intent intent = getIntent();
		if (intent == null) {
			return;
		}
		// Either id stays null when its extra is missing, and the confirm button then passes null
		// on to the selection page.
		if (getIntent().hasExtra("_self_id")) {
            mSelfId = getIntent().getStringExtra("_self_id");
        } 
		if (getIntent().hasExtra("_target_id")) {
            mTargetId = getIntent().getStringExtra("_target_id");
        }
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_business_card_ok:
			Intent intent = new Intent();
			intent.putExtra("_self_id", mSelfId);
			intent.putExtra("_target_id", mTargetId);
			AliSourcingHermesRouteImpl.jumpToPageMyFavoriteSelect(this,intent,_FROM_PAGE);
				BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "ok");
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Non-OK results are dropped before the switch, so super sees only OK results with other
		// request codes.
		if (resultCode!=RESULT_OK) {
			return;
		}
		
		switch (requestCode) {
		case 7007:
			//返回结果并关闭当前页面
			setResult(RESULT_OK,data);
			finishActivity();
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;	
		}
	}
	
	@Override
	protected int getLayoutContent() {
		return R.layout.activity_hermes_favorite_card_introduce_info;
	}

	@Override
	public String getActivityNavTitle() {
		return getString(R.string.str_send_favorite_title);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(),
				"Back");
	}
	
	@Override
	public PageTrackInfo getPageInfo() {
		// Uses the same tracking page name as the favorite-card info page, built once on first
		// use.
		if (mPageTrackInfo == null) {
			mPageTrackInfo = new PageTrackInfo("my_favorite_card_confirm_introduce");
			mPageTrackInfo.setEnableBehavix(false);
		}
		return mPageTrackInfo;
	}
}
