/*
 * Shows one transaction's details by hosting TransactionDetailFragment in a secondary-style
 * activity. initRuntimeEnv reads the transactionId extra from the launching intent into
 * mTransactionID. initBodyControl passes that id to the fragment, which it places in the layout
 * container. The page reports tracking under the OneTouchTransactionDetail page name, including a
 * Back event.
 */
package android.alibaba.onetouch.funds.transaction.detail.activity;

import android.alibaba.onetouch.R;
import android.alibaba.onetouch.funds.transaction.detail.fragment.TransactionDetailFragment;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;

/**
 * 交易记录详情页面
 */

public class TransactionDetailActivity extends ActivityParentSecondary {

    private String mTransactionID = "";

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        try {
            // A missing extra and a failed read of the intent both leave mTransactionID at its
            // empty value.
            if (getIntent().hasExtra("transactionId")){
                mTransactionID = getIntent().getStringExtra("transactionId");
            } else{
                mTransactionID = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_transaction_detail;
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
        // Built once and cached in the inherited mPageTrackInfo, so the Back event and other
        // tracking share one page name.
        if (null == mPageTrackInfo) {
            mPageTrackInfo = new PageTrackInfo("OneTouchTransactionDetail", "D01");
        }
        return mPageTrackInfo;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.otp_funds_transaction_detail_title);
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();

        TransactionDetailFragment fragment = TransactionDetailFragment.newInstance(mTransactionID);

        // replace rather than add, so a repeated call swaps the fragment in the container instead
        // of stacking a second one.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.id_fragment_transaction_detail, fragment)
                .commit();
    }
}
