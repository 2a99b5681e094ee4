/*
 * Shows the company's inquiry response rate beside the average rate, labels how they compare, and
 * lists below-average members who can be reminded one at a time or all at once. The screen creates
 * a presenter that fetches data and sends reminders, and the presenter calls back into the public
 * on... methods here with results. A row tap reaches onActionUrge through the adapter's urge
 * listener, which forwards the row position so the success callback can mark that same row.
 * Destroying the activity detaches the presenter so late results are ignored.
 */
package com.alibaba.icbu.app.seller.present.inquiryReversionRate;

import android.alibaba.inquiry.sdk.pojo.InquiryReversionRateEntity;
import android.alibaba.inquiry.sdk.pojo.UnderInquiryReversionPersonnel;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.graphics.Color;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseSellerActivity;
import com.alibaba.icbu.app.seller.present.inquiryReversionRate.adapter.InquiryReversionRateAdapter;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;

import java.text.DecimalFormat;
import java.util.ArrayList;

@RouteScheme(scheme_host = "inquiryResponseRate")
public class InquiryReversionRateActivity extends BaseSellerActivity implements View.OnClickListener, InquiryReversionRateAdapter.ActionUrgeListener {

    View mNetworkView;

    View mDisplayLayout;

    TextView mLeftTitleTV;

    TextView mRightTitleTV;

    TextView mCompareTitleTV;

    RecyclerViewExtended mRecyclerView;

    TextView mAllUrgeTV;

    InquiryReversionRatePresenter mPresenter;

    InquiryReversionRateAdapter mAdapter;

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_inquiry_reversion_rate;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.feedbackResponseRate_detail_title);
    }

    /**
     * Binds views, wires the refresh and remind-all clicks to onClick, starts the first rate
     * request, then sets up a vertical list whose adapter reports per-row urges back here.
     */
    @Override
    protected void initBodyControl() {
        super.initBodyControl();

        mNetworkView = findViewById(R.id.view_network_unavailable_network_activity_inquiry_reversion_rate);
        mDisplayLayout  = findViewById(R.id.display_layout_inquiry_reversion_rate);

        mLeftTitleTV = (TextView)findViewById(R.id.left_tv_inquiry_reversion_rate);
        mRightTitleTV = (TextView)findViewById(R.id.right_tv_inquiry_reversion_rate);
        mCompareTitleTV = (TextView)findViewById(R.id.compare_tv_inquiry_reversion_rate);

        mRecyclerView = (RecyclerViewExtended)findViewById(R.id.recycler_view_inquiry_reversion_rate);
        mAllUrgeTV = (TextView)findViewById(R.id.all_urge_tv_inquiry_reversion_rate);

        findViewById(R.id.id_refresh_network_unavailable_tips).setOnClickListener(this);
        findViewById(R.id.all_urge_tv_inquiry_reversion_rate).setOnClickListener(this);

        mAllUrgeTV.setOnClickListener(this);

        mPresenter = new InquiryReversionRatePresenter(this);
        mPresenter.requestOnlineInquiryReversionRate();
        mAdapter = new InquiryReversionRateAdapter(this);
        mAdapter.setActionUrgeListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);

    }


    @Override
    public void onDestroy() {
        // Detaching first means a request still in flight finds no viewer and skips its UI
        // updates, and nulling the field turns later clicks into no-ops.
        if (mPresenter != null) {
            mPresenter.onDestory();
            mPresenter = null;
        }
        super.onDestroy();
    }

    public void onRequestOnlineInquiryReversionRate(InquiryReversionRateEntity inquiryReversionRateEntity) {
        if (inquiryReversionRateEntity != null) {
            mLeftTitleTV.setText(transformReversionRate(inquiryReversionRateEntity.companyResponseRate));
            mRightTitleTV.setText(transformReversionRate(inquiryReversionRateEntity.avgResponseRate));

            // The rates are doubles compared exactly, so only identical values pick the equal
            // label. Otherwise a higher company rate picks the higher label, and each outcome has
            // its own text color.
            if (inquiryReversionRateEntity.companyResponseRate == inquiryReversionRateEntity.avgResponseRate) {
                mCompareTitleTV.setText(getString(R.string.feedbackResponseRate_detail_equal));
                mCompareTitleTV.setTextColor(Color.parseColor("#2192D9"));
            } else if (inquiryReversionRateEntity.companyResponseRate > inquiryReversionRateEntity.avgResponseRate)  {
                mCompareTitleTV.setText(getString(R.string.feedbackResponseRate_detail_higher));
                mCompareTitleTV.setTextColor(Color.parseColor("#FF3333"));
            } else {
                mCompareTitleTV.setText(getString(R.string.feedbackResponseRate_detail_belower));
                mCompareTitleTV.setTextColor(Color.parseColor("#1DC11D"));
            }

            // The member label shows only when the below-average list is non-empty, so a null or
            // empty list hides it.
            if (inquiryReversionRateEntity.underAvgResponseRateDetail != null && inquiryReversionRateEntity.underAvgResponseRateDetail.size() != 0) {
                findViewById(R.id.label_member_inquiry_reversion_rate).setVisibility(View.VISIBLE);

            } else {
                findViewById(R.id.label_member_inquiry_reversion_rate).setVisibility(View.GONE);
            }

            if (inquiryReversionRateEntity.underAvgResponseRateDetail != null) {
                // The adapter gets its own copy of the list, so clearing it later leaves the
                // entity's list intact; the person objects themselves are shared.
                mAdapter.setArrayList(new ArrayList<UnderInquiryReversionPersonnel>(inquiryReversionRateEntity.underAvgResponseRateDetail));
            } else {
                // With no detail list, the previous rows are cleared so stale members don't stay
                // on screen after a refresh.
                if (mAdapter.getArrayList() != null) {
                    mAdapter.getArrayList().clear();
                }
            }

            mAdapter.notifyDataSetChanged();

        }

    }

    /**
     * The rate is a fraction, so 0.8734 becomes "87.34%" and 0.005 becomes "0.50%".
     */
    private String transformReversionRate(double rate) {

        if (rate == 0) {
            return "0.00%";
        } else {
            // Multiplying by 100 turns the fraction into a percent before formatting, so 0.5 gives
            // 50.00, and the zero branch above returns the same text the formatter would.
            // DecimalFormat rounds half-even by default and uses the default locale's decimal
            // separator.
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            return decimalFormat.format(rate * 100) + "%";
        }

    }

    @Override
    public void onClick(View v) {

        // Both buttons go through the presenter, which checks connectivity and shows the loading
        // dialog itself.
        switch (v.getId()) {

            case R.id.id_refresh_network_unavailable_tips:
                if (mPresenter != null) {
                    mPresenter.requestOnlineInquiryReversionRate();
                }
                break;
            case R.id.all_urge_tv_inquiry_reversion_rate:
                if (mPresenter != null) {
                    mPresenter.requestAllDoSubordinateRemindInternal();
                }
                break;

        }


    }

    @Override
    public void onActionUrge(int position) {
        // The row position travels through the request so the success callback can update that
        // row. The click is tracked even when there is no presenter to send the request.
        if (mAdapter != null && position <= mAdapter.getItemCount()) {
            UnderInquiryReversionPersonnel personnel = mAdapter.getItem(position);

            if (mPresenter != null) {
                mPresenter.requestDoSubordinateRemindInternal(personnel.remindAccountId, position);
            }

            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "notify_employee", null);

        }

    }

    /**
     * The presenter calls this after one reminder succeeds. The bounds check guards against the
     * list having changed size while the request was pending. Setting status to done updates the
     * row, and it also keeps the row out of the NEW set collected after a remind-all.
     */
    public void onRequestDoSubordinateRemindInternalSuccess(int position) {

        if (position < mAdapter.getItemCount()) {
            UnderInquiryReversionPersonnel personnel = mAdapter.getItem(position);
            personnel.status = "done";
            mAdapter.notifyDataSetChanged();


            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "notify_employee_success", new TrackMap("remindAccountId", mAdapter.getItem(position).remindAccountId));
        }

    }

    /**
     * Collects the account ids of rows still in NEW status, compared ignoring case, into one
     * tracking value; for ids 11 and 12 it builds remindAccountIds=11,12. With no such rows the
     * event is tracked with a null map. The rate data is then reloaded, which replaces the list.
     */
    public void onRequestAllDoSubordinateRemindInternalSuccess() {

        StringBuilder stringBuilder = new StringBuilder();
        for (UnderInquiryReversionPersonnel personnel : mAdapter.getArrayList()) {
            if (personnel.status.equalsIgnoreCase("NEW")) {
                if (stringBuilder.length() == 0) {
                    stringBuilder.append("remindAccountIds=").append(personnel.remindAccountId);
                } else {
                    stringBuilder.append(",").append(personnel.remindAccountId);
                }
            }
        }

        TrackMap trackMap = null;
        if (stringBuilder.length() > 0) {
            trackMap = new TrackMap("remindAccountIds", stringBuilder.toString());
        }

        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "notify_all_employee_success", trackMap);

        if (mPresenter != null) {
            mPresenter.requestOnlineInquiryReversionRate();
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created on first use and cached in the inherited field, so every tracking event on this
        // screen shares one page name.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("response_rate");
        }
        return mPageTrackInfo;
    }

}
