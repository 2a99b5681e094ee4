/*
 * Screen that shows the detail of one profit record. initRuntimeEnv copies the order number,
 * business id, business type and query status from the intent. initBodyControl passes them to a
 * ProfitDetailFragment that it places in the layout container. Back presses are logged under the
 * page name from getPageInfo.
 */
package android.alibaba.onetouch.profit.activity;

import android.alibaba.onetouch.R;
import android.alibaba.onetouch.profit.fragment.ProfitDetailFragment;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class ProfitDetailActivity extends ActivityParentSecondary {

    public String mOrderNumber, mBusinessId;
    public String mBusinessType;
    public String mQueryStatus;

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        try {
            if (getIntent() != null) {
                // Missing extras come back from getStringExtra as null. The empty-string defaults
                // below apply only when there is no intent at all.
                mOrderNumber = getIntent().getStringExtra("orderNumber");
                mBusinessId = getIntent().getStringExtra("businessId");
                mBusinessType = getIntent().getStringExtra("businessType");
                mQueryStatus = getIntent().getStringExtra("queryStatus");
            } else {
                mOrderNumber = "";
                mBusinessId = "";
                mBusinessType = "";
                mQueryStatus = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_profit_detail;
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
            mPageTrackInfo = new PageTrackInfo("profitDetail", "D01");
        }
        return this.mPageTrackInfo;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.otp_partner_profits_detail_title);
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        // The argument order differs from the field order: order number, business type, query
        // status, then business id.
        Fragment contentFrg = ProfitDetailFragment.newInstance(
                mOrderNumber, mBusinessType, mQueryStatus, mBusinessId
        );

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.id_fragment_profit_detail, contentFrg)
                .commit();
    }
}
