/*
 * Shows one marketing activity: its valid period, the total discount, and one row per coupon. The
 * activity id travels in the launch intent. It is read in initRuntimeEnv, and if it is non-zero
 * initBodyControl binds the views and asks the presenter for the detail. loadDataToUI then fills
 * the bound views from a detail entity, so it depends on initBodyControl having run with a valid
 * id.
 */
package com.alibaba.icbu.app.seller.activity.marketing;

import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.activity.marketing.presenter.VisitorMarketingActivityDetailPresenter;
import com.alibaba.icbu.app.seller.activity.marketing.sdk.pojo.MarketingActivityDetailEntity;
import com.alibaba.icbu.app.seller.activity.marketing.sdk.pojo.VisitorCouponInfo;
import com.alibaba.icbu.app.seller.util.CopyOperateUtil;

public class MarketingActivityDetailActivity extends BaseActivity {
    /**
     * Callers should launch with this intent so the id travels under the key that initRuntimeEnv
     * reads.
     */
    public static Intent getLaunchIntent(Context context, long activityId) {
        Intent intent = new Intent(context, MarketingActivityDetailActivity.class);
        intent.putExtra("activityId", activityId);
        return intent;
    }

    private long mActivityId;
    private VisitorMarketingActivityDetailPresenter mDataPresenter;

    private TextView mTvValidTime;
    private TextView mTvTotalAmount;

    private LinearLayout mLlCouponListContainer;

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        // A missing extra leaves mActivityId at 0. initBodyControl treats 0 as "no activity" and
        // skips loading entirely.
        if (getIntent() != null && getIntent().hasExtra("activityId")) {
            mActivityId = getIntent().getLongExtra("activityId", 0);
        }
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        if (mActivityId != 0) {
            mTvValidTime = (TextView) findViewById(R.id.tv_activity_valid_time_layout_visitor_coupon_detail);
            mTvTotalAmount = (TextView) findViewById(R.id.tv_activity_amount_layout_visitor_coupon_detail);
            mLlCouponListContainer = (LinearLayout) findViewById(R.id.ll_coupon_container_layout_visitor_coupon_detail);
            mDataPresenter = new VisitorMarketingActivityDetailPresenter(this);
            mDataPresenter.getActivityDetail(mActivityId);
        }
    }

    public void loadDataToUI(MarketingActivityDetailEntity data) {
        if (data != null && data.activity != null) {
            mTvValidTime.setText(data.activity.activeTimeBucket);
            // The localized template's {{price}} mark is replaced with a dollar amount and styled
            // in the given colour. The amount is the total divided by 100 before concatenation.
            SpannableStringBuilder ssb = CopyOperateUtil.replaceValueByMarkAndSetStyle(getResources().getString(R.string.marketing_visitorList_total_price), "{{price}}", "$" + data.activity.totalDiscountAmount / 100, getContext().getResources().getColor(R.color.color_standard_N2_4));
            mTvTotalAmount.setText(ssb);
            for (VisitorCouponInfo couponInfo : data.activity.couponList) {
                // Denominations are divided by 100 using integer division, so 1999 becomes $19.
                // The same whole-dollar value picks the coupon background.
                int denomination = couponInfo.denomination / 100;
                String title = "$" + denomination;
                String couponCount = couponInfo.couponCount + getContext().getResources().getString(R.string.marketing_visitorList_piece);
                String getCount = CopyOperateUtil.replaceValueByMark(getResources().getString(R.string.marketing_holding_coupon_used), "{{num}}", String.valueOf(couponInfo.getCount));
                int couponBg = CouponUiUtil.getCouponBg(denomination);
                // The row is inflated against the container so it gets the right layout params,
                // but without attaching. It is added explicitly after its texts and background are
                // set.
                View couponItemView = LayoutInflater.from(getContext()).inflate(R.layout.view_activity_detail_coupon_item, mLlCouponListContainer, false);
                TextView tvCouponCard = (TextView) couponItemView.findViewById(R.id.tv_coupon_card_view_activity_detail_coupon_item);
                tvCouponCard.setText(title);
                tvCouponCard.setBackgroundResource(couponBg);
                ((TextView) couponItemView.findViewById(R.id.tv_coupon_count_view_activity_detail_coupon_item)).setText(couponCount);
                ((TextView) couponItemView.findViewById(R.id.tv_coupon_get_count_view_activity_detail_coupon_item)).setText(getCount);
                mLlCouponListContainer.addView(couponItemView);
            }
        }
    }

    public void onLoadDataError() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    protected int getLayoutContent() {
        return R.layout.layout_marketing_activity_detail;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.marketing_holding_coupon_detail_title);
    }

    @Override
    public PageTrackInfo getPageInfo() {
        return new PageTrackInfo("ActivityHistoryDetail");
    }
}
