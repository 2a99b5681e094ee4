/*
 * Screen that hosts OptionTimeFragment for choosing a time filter. initRuntimeEnv copies the
 * partition start, end and time extras, plus the "flag" extra, from the intent. initBodyControl
 * hands all four values to the fragment it places in the layout container. Back presses are logged
 * under the page name from getPageInfo.
 */
package android.alibaba.onetouch.profit.activity;

import android.alibaba.onetouch.R;
import android.alibaba.onetouch.profit.fragment.OptionTimeFragment;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class OptionTimeActivity extends ActivityParentSecondary {

    /**
     * Any extra the intent lacks is stored as null. Only mType falls back to an empty string, and
     * only when there is no intent at all.
     */
    public String mTime, mType;
    public String mStartTime, mEndTime;

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        try {
            if (getIntent() != null) {
                mStartTime = getIntent().getStringExtra("partitionStart");
                mEndTime = getIntent().getStringExtra("partitionEnd");
                mTime = getIntent().getStringExtra("partitionTime");
                // The "flag" extra becomes mType, which is the first argument to
                // OptionTimeFragment.newInstance.
                mType = getIntent().getStringExtra("flag");
            } else {
                mType = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_profit_option_time;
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
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("profitOptionTime", "O02");
        }
        return this.mPageTrackInfo;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.otp_partner_profits_filter_time);
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        // Argument order is type, time, start, end, which differs from the order the fields are
        // declared in.
        Fragment contentFrg = OptionTimeFragment.newInstance(mType, mTime, mStartTime, mEndTime
        );

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.id_fragment_option_time, contentFrg)
                .commit();
    }
}
