/*
 * Shows the funds home screen by supplying the activity_funds_home layout and then placing a new
 * FundsHomeFragment into its id_fragment_funds_home container during initBodyControl. A single
 * page-tracking record is reused by onBackPressed to log a "Back" event.
 */
package android.alibaba.onetouch.funds.home.activity;

import android.alibaba.onetouch.R;
import android.alibaba.onetouch.funds.home.fragment.FundsHomeFragment;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;

/**
 * 账户余额首页Activity
 *
 */
public class FundsHomeActivity extends ActivityParentSecondary {

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_funds_home;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
                "Back", "", 0);
    }

    @Override
    public boolean isMaterialDesign() {
        return true;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            // Built on the first call and cached in the inherited field, so later calls, including
            // the one from onBackPressed, return the same object.
            mPageTrackInfo = new PageTrackInfo("OneTouchFundsHome", "F01");
        }
        return mPageTrackInfo;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.otp_funds_main_title);
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        FundsHomeFragment fundsHomeFragment = FundsHomeFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.id_fragment_funds_home, fundsHomeFragment).commit();
    }
}
