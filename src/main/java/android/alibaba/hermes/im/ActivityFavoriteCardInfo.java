/*
 * Shows a fixed favorite-card page under the send-favorite title. Back presses are reported to
 * tracking under a page-track object that is created on first use.
 */
package android.alibaba.hermes.im;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ParentSecondaryActivity;
import android.alibaba.track.base.BusinessTrackInterface;
import android.nirvana.core.bus.route.annotation.RouteScheme;

import com.alibaba.icbu.app.seller.R;

@RouteScheme(scheme_host="im_favorite_card_info")
public class ActivityFavoriteCardInfo extends ParentSecondaryActivity {
	
	@Override
	protected int getLayoutContent() {
		return R.layout.activity_hermes_favorite_card_info;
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
		// Created once and then reused: the tracking page name is set, with
		// setEnableBehavix(false).
		if (mPageTrackInfo == null) {
			mPageTrackInfo = new PageTrackInfo("my_favorite_card_confirm_introduce");
			mPageTrackInfo.setEnableBehavix(false);
		}
		return mPageTrackInfo;
	}
	
}
