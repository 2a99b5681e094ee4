/*
 * Shows an order list screen by placing a single list fragment, which is built from a bill-state
 * filter and a full-screen flag read from the launching intent. When the activity is reused,
 * onNewIntent swaps in the new intent, reads both values again and replaces the fragment, so the
 * list follows the latest request. Page tracking info is created on first use, and each back press
 * is logged as an analytics event.
 */
package android.alibaba.onetouch.order.list.activity;

import android.alibaba.onetouch.order.R;
import android.alibaba.onetouch.order.list.fragment.FragmentOrderList;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.content.Intent;

import com.pnf.dex2jar2;

public class ActivityOrderList extends ActivityParentSecondary {

    String mBillState = "QUERY_ALL";
    Boolean mIsFullScreen = false;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent has to run first because initRuntimeEnv reads getIntent(); without it, the old
        // extras would be read again.
        setIntent(intent);
        initRuntimeEnv();
        initBodyControl();
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();

        // A failure while reading extras is only logged, and the fields keep the values they held
        // before.
        try {
            Intent intent = getIntent();
            if (intent.hasExtra("billState")) {
                mBillState = getIntent().getStringExtra("billState");
            } else {
                mBillState = "QUERY_ALL";
            }

            if (intent.hasExtra("isfullScreen")) {
                mIsFullScreen = getIntent().getBooleanExtra("isfullScreen", false);
            } else {
                mIsFullScreen = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        // This uses replace rather than add, so a second call from onNewIntent drops the old
        // fragment instead of stacking another one.
        FragmentOrderList fragment = FragmentOrderList.newInstance(mBillState, mIsFullScreen);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.id_fragment_content_activity_order_list, fragment)
                .commit();
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_oneoutch_order_list;
    }

    @Override
    public void onBackPressed() {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        super.onBackPressed();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Back", "", 0);
    }

    @Override
    public boolean isMaterialDesign() {
        return true;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        if(mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("OrderList", "S02");
        }
        return mPageTrackInfo;
    }
}
