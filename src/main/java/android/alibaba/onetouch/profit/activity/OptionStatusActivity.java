/*
 * Screen that hosts OptionStatusFragment so the user can pick a status filter. initRuntimeEnv
 * reads the optional "status" extra into mSelectStatus. initBodyControl then passes that value to
 * the fragment it places in the layout container. Back presses are logged under the page name from
 * getPageInfo.
 */
package android.alibaba.onetouch.profit.activity;

import android.alibaba.onetouch.R;
import android.alibaba.onetouch.profit.fragment.OptionStatusFragment;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class OptionStatusActivity extends ActivityParentSecondary {

    public String mSelectStatus = "";

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        // Any exception while reading the intent is printed and swallowed, which leaves
        // mSelectStatus at its initial empty string.
        try {
            // hasExtra only proves the key exists. If the key exists with a null value,
            // getStringExtra still returns null.
            if (getIntent().hasExtra("status")) {
                mSelectStatus = getIntent().getStringExtra("status");
            } else {
                mSelectStatus = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_profit_option_status;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Back", "", 0);
    }

    @Override
    public boolean isMaterialDesign() {
        return true;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Built on first request and reused afterwards, so every back event carries the same page
        // name.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("profitOptionStatus", "O04");
        }
        return this.mPageTrackInfo;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.otp_partner_profits_filter_status);
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        Fragment contentFrg = OptionStatusFragment.newInstance(mSelectStatus
        );

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace makes this fragment the only one in the container.
        transaction.replace(R.id.id_fragment_option_status, contentFrg)
                .commit();
    }
}
