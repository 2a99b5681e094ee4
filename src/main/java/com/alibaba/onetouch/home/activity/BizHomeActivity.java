/*
 * Hosts the home fragment in a material-style secondary screen and shows the member's signing
 * state as the toolbar subtitle. The fragment reports its status through statusOfSign. That method
 * stores the subtitle text in signTips and re-applies the toolbar, so the overridden
 * setSupportActionBar picks the text up. Back presses from the system key and from the toolbar
 * navigation button both end in onBackPressed, which logs a Back event under the page name.
 */
package com.alibaba.onetouch.home.activity;

import android.alibaba.onetouch.portal.R;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.onetouch.home.AnalyticsPageInfoConstants;
import com.alibaba.onetouch.home.fragment.BizHomeFragment;
import com.alibaba.onetouch.home.listener.OnSignStatusListener;

public class BizHomeActivity extends ActivityParentSecondary implements OnSignStatusListener {

    /**
     * Subtitle text built by statusOfSign. It is null until a status arrives, so the toolbar
     * starts with an empty subtitle.
     */
    private String signTips;

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_biz_home;
    }

    @Override
    public boolean isMaterialDesign() {
        return true;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created once and then reused, so every tracking call reports the same page name and id.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo(AnalyticsPageInfoConstants._PAGE_ONE_TOUCH_HOME, AnalyticsPageInfoConstants._PAGE_ONE_TOUCH_HOME_ID);
        }
        return mPageTrackInfo;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.otp_one_touch_server_name);
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        BizHomeFragment bizHomeFragment = BizHomeFragment.newInstance();
        // The listener is set before the transaction is committed, so the fragment already has it
        // when it runs.
        bizHomeFragment.setSignStatusListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id
                .id_fragment_biz_home, bizHomeFragment).commit();
    }

    @Override
    public void setSupportActionBar(@Nullable Toolbar toolbar) {
        // Also reached from statusOfSign, which is how signTips gets onto the toolbar. An empty
        // value clears any subtitle set earlier.
        if (!TextUtils.isEmpty(signTips)) {
            toolbar.setSubtitle(signTips);
            toolbar.setSubtitleTextAppearance(this.getApplicationContext(), R.style.customer_Subtitle);
        } else {
            toolbar.setSubtitle("");
        }
        super.setSupportActionBar(toolbar);
    }


    @Override
    public void statusOfSign(Boolean isSign, String memberSeq) {
        // A null status clears the subtitle. True shows the customer id label followed by
        // memberSeq. False shows the not-signed hint.
        if (isSign == null) {
            signTips = "";
        } else if (isSign) {
            signTips = getString(R.string.otp_one_touch_cust_id) + memberSeq;
        } else {
            signTips = getString(R.string.otp_one_touch_not_sign_tips);
        }

        if (getToolbar() != null) {
            // After the toolbar is re-applied, the navigation button is bound to onBackPressed so
            // its clicks are tracked like the system back key.
            setSupportActionBar(getToolbar());
            getToolbar().setNavigationOnClickListener(null);
            getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Logged after the default back handling runs, under the name returned by getPageInfo.
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Back", "", 0);
    }
}
