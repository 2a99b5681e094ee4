/*
 * Filter screen for profit records, either the current ("predict") kind or the "history" kind, as
 * set by the "flag" extra. initRuntimeEnv copies ten intent extras into fields. A single
 * ProfitFiltrateFragment is built from those fields and placed in the container. A reset menu item
 * calls resetView on that fragment and logs which page type was reset. The fragment is kept in
 * mFragment so the menu handler can reach the same instance that is on screen.
 */
package android.alibaba.onetouch.profit.activity;

import android.alibaba.onetouch.R;
import android.alibaba.onetouch.profit.fragment.ProfitFiltrateFragment;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.Menu;
import android.view.MenuItem;

import java.util.HashMap;
import java.util.Map;

public class ProfitFiltrateActivity extends ActivityParentSecondary {

    /**
     * Holds the "flag" extra. getActivityNavTitle and onOptionsItemSelected call equals on it, so
     * they expect it to be non-null.
     */
    public String mType;

    /**
     * The initial empty strings are replaced by getStringExtra results, which are null for absent
     * keys. The empty defaults survive only when there is no intent.
     */
    public String mOrderNum = "", mBussinessType = "", mBussinessName = "";
    public String mStatus = "", mStatusName = "";
    public String mCustomerCode = "";
    public String mPartitionStart = "", mPartitionEnd = "", mPartition = "";

    public MenuItem mResetMenu;
    public ProfitFiltrateFragment mFragment;

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        try {
            if (getIntent() != null) {
                mType = getIntent().getStringExtra("flag");
                mOrderNum = getIntent().getStringExtra("orderNum");
                mBussinessType = getIntent().getStringExtra("bussinessType");
                mBussinessName = getIntent().getStringExtra("bussinessTypeName");
                mStatus = getIntent().getStringExtra("status");
                mStatusName = getIntent().getStringExtra("statusName");
                mCustomerCode = getIntent().getStringExtra("customerCode");
                mPartitionStart = getIntent().getStringExtra("partitionStart");
                mPartitionEnd = getIntent().getStringExtra("partitionEnd");
                mPartition = getIntent().getStringExtra("partitionTime");
            } else {
                mOrderNum = "";
                mBussinessType = "";
                mBussinessName = "";
                mStatus = "";
                mStatusName = "";
                mCustomerCode = "";
                mPartitionStart = "";
                mPartitionEnd = "";
                mPartition = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_profit_filtrate;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Back", "", 0);
    }

    @Override
    public void onCreate(Bundle bundle, PersistableBundle persistentState) {
        super.onCreate(bundle, persistentState);
        if (mFragment == null) {
            // The argument order puts mPartition before mPartitionStart and mPartitionEnd, which
            // differs from the field order.
            mFragment = ProfitFiltrateFragment.newInstance(mType, mOrderNum, mBussinessType, mBussinessName,
                    mStatus, mStatusName, mCustomerCode, mPartition, mPartitionStart, mPartitionEnd);
        }
    }

    @Override
    public boolean isMaterialDesign() {
        return true;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("profitOption", "O01");
        }
        return this.mPageTrackInfo;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_profit_filtrate_resert, menu);
        // The item is kept in mResetMenu, and its title is set in code from a string resource.
        mResetMenu = menu.findItem(R.id.menu_profit_filtrate);
        mResetMenu.setTitle(getString(R.string.otp_partner_profits_filter_reset));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (R.id.menu_profit_filtrate == item.getItemId()) {
            // Reset does nothing until the fragment exists.
            if (mFragment != null) {
                mFragment.resetView();

                Map<String, String> param = new HashMap<>(2);
                // Any mType other than "predict" or "history" leaves the map empty, so the event
                // is sent without a pageType.
                if (mType.equals("predict")) {
                    param.put("pageType", "current");
                } else if (mType.equals("history")) {
                    param.put("pageType", "history");
                }

                // This event is logged under the package name, not the page name used for back
                // presses.
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPackageName(), "filtrateReset", param, 0);
            }
        }
        // The superclass runs even after a reset is handled, so its own menu handling still
        // applies.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getActivityNavTitle() {
        // Any value other than "predict" gets the history title.
        return mType.equals("predict") ? getString(R.string.otp_partner_profits_filter_title_current)
                : getString(R.string.otp_partner_profits_filter_title_history);
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        if (mFragment == null) {
            mFragment = ProfitFiltrateFragment.newInstance(mType, mOrderNum, mBussinessType, mBussinessName,
                    mStatus, mStatusName, mCustomerCode, mPartition, mPartitionStart, mPartitionEnd);
        }

        // Replacing with the retained mFragment keeps on screen the same instance that the reset
        // menu acts on.
        getSupportFragmentManager().beginTransaction().replace(R.id.id_fragment_profit_filtrate, mFragment).commit();
    }
}
