/*
 * Screen that hosts OptionTypeFragment for picking a business-type filter. initRuntimeEnv reads
 * the optional "bussinessType" extra into mSelectType. initBodyControl then passes that value to
 * the fragment it places in the layout container. Back presses are logged under the page name from
 * getPageInfo.
 */
package android.alibaba.onetouch.profit.activity;

import android.alibaba.onetouch.R;
import android.alibaba.onetouch.profit.fragment.OptionTypeFragment;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class OptionTypeActivity extends ActivityParentSecondary {

    public String mSelectType = "";

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        try {
            // The key is spelled "bussinessType" and must match the caller's extra. A key that is
            // present but holds a null value still gives a null mSelectType.
            if (getIntent().hasExtra("bussinessType")) {
                mSelectType = getIntent().getStringExtra("bussinessType");
            } else {
                mSelectType = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_option_type;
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
            // Built on first request and reused afterwards.
            mPageTrackInfo = new PageTrackInfo("profitOptionType", "O03");
        }
        return this.mPageTrackInfo;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.otp_partner_profits_filter_type);
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        Fragment contentFrg = OptionTypeFragment.newInstance(mSelectType
        );
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace makes this fragment the only one in the container.
        transaction.replace(R.id.id_fragment_option_type, contentFrg)
                .commit();
    }
}
