/*
 * Loads and shows a company data report for a chosen date range. newInstance stores a default
 * range, a unit label and a list of ranges in the arguments. onViewCreated reads them, gives the
 * list to the week picker and starts the first request. Each range reported by the picker's
 * changeData callback updates the title, recolours the forward and next buttons, and starts a
 * background task whose result fills the recycler adapter. mCurStartDate and mCurEndDate are
 * shared: the callback writes them and each new task reads them, while mIsHasWpEnter keeps the
 * shop-entry footer to a single copy.
 */
package com.alibaba.icbu.app.seller.activity.datamanager.fragment;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.datamanager.adpater.DMCompanyRAdapter;
import com.alibaba.icbu.app.seller.activity.datamanager.api.DataDate;
import com.alibaba.icbu.app.seller.activity.datamanager.api.DataGroupList;
import com.alibaba.icbu.app.seller.activity.datamanager.view.CalendarWeekManagerView;
import com.alibaba.icbu.app.seller.sdk.biz.BizAppUtil;
import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;

import java.io.Serializable;
import java.util.List;

public class DMCompanyFragment extends FragmentParentBase implements View.OnClickListener {

    private TextView mForwardTV; // 数据往前
    private TextView mNextTV; // 数据后推
    private TextView mTimeTV; // 时间段
    private ImageView mArrowIV; // 箭头
    private CalendarWeekManagerView mWeekManagerView;
    private RecyclerViewExtended mRecyclerView;
    private DMCompanyRAdapter mAdapter;

    /**
     * Default range from the arguments; its start and end seed mCurStartDate and mCurEndDate
     * before the picker reports any change.
     */
    private DataDate mDataDate;
    /**
     * Range used for the title and for each new request; stays null if no default range was passed
     * and the picker has not called back.
     */
    private String mCurStartDate;
    private String mCurEndDate;
    private String mUnitStr;
    private List<DataDate> mDataList;

    /**
     * Set once the shop footer is added and never cleared in this class, so the footer is added at
     * most once per fragment instance.
     */
    private boolean mIsHasWpEnter;

    /**
     * @param data 默认datepick的值
     * @param unit 时间后表示单位的字段
     * @param list 数据集合
     */
    public static Fragment newInstance(DataDate data, String unit, List<DataDate> list) {
        Fragment fragment = new DMCompanyFragment();
        Bundle bundle = new Bundle();
        if (data != null) {
            bundle.putSerializable("key_data", data);
        }
        if (!TextUtils.isEmpty(unit)) {
            bundle.putString("key_unit", unit);
        }
        if (list != null) {
            bundle.putSerializable("key_list", (Serializable) list);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binds the views and routes clicks from the title expand container, both step buttons and
        // the picker to onClick; the container is kept only as a click target.
        View view = inflater.inflate(R.layout.fg_dm_company, container, false);
        mForwardTV = (TextView) view.findViewById(R.id.fg_dm_company_forward_tv);
        mNextTV = (TextView) view.findViewById(R.id.fg_dm_company_title_next_tv);
        mArrowIV = (ImageView) view.findViewById(R.id.fg_dm_company_title_label_iv);

        mTimeTV = (TextView) view.findViewById(R.id.fg_dm_company_title_tv);
        mWeekManagerView = (CalendarWeekManagerView) view.findViewById(R.id.fg_dm_company_week_cwv);
        mRecyclerView = (RecyclerViewExtended) view.findViewById(R.id.fg_dm_company_recycler);

        // 设置监听
        view.findViewById(R.id.fg_dm_company_title_expand_ll).setOnClickListener(this);
        mForwardTV.setOnClickListener(this);
        mNextTV.setOnClickListener(this);
        mWeekManagerView.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without arguments all three fields stay null.
        if (getArguments() != null) {
            mDataDate = (DataDate) getArguments().getSerializable("key_data");
            mUnitStr = getArguments().getString("key_unit");
            // Unchecked cast: the stored list is assumed to hold DataDate items.
            mDataList = (List<DataDate>) getArguments().getSerializable("key_list");
        }

        mForwardTV.setText(getString(R.string.data_manager_forward_week));
        mNextTV.setText(getString(R.string.data_manager_next_week));

        // Without a default range the current dates stay null until changeData supplies them.
        if (mDataDate != null) {
            mCurStartDate = mDataDate.getStartDate();
            mCurEndDate = mDataDate.getEndDate();
        }

        // Fields are updated before the UI and request calls because refreshTimeUI and
        // requestOnlineCompany read them.
        mWeekManagerView.setCallBackDataChange(new CalendarWeekManagerView.CallBackDataChange() {
            @Override
            public void changeData(String startDate, String endDate) {
                mCurStartDate = startDate;
                mCurEndDate = endDate;

                refreshTimeUI();
                updateForwardAndNextUI();
                requestOnlineCompany();
            }

            @Override
            public void onclick(String startDate, String endDate) {
                AnalyticsTrackerUtil.onAnalyticsTrackEventSPM(getPageInfo(), "choose_week", null, 0);
            }
        });

        // 正确的顺序是：传递数据——位置——刷新时间UI——网络请求
        mWeekManagerView.setData(mDataList);
        mWeekManagerView.setDefaultPostion2Last();
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(manager);
        // The adapter must exist before requests return, because onPostExecute writes rows into it
        // and skips that step when it is null.
        mAdapter = new DMCompanyRAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        refreshTimeUI();
        updateForwardAndNextUI();
        // The first load uses the range seeded from the default DataDate.
        requestOnlineCompany();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fg_dm_company_title_next_tv:
                if (mWeekManagerView != null) {
                    // This branch only moves the picker and recolours the buttons; the title and
                    // the data reload are updated only if the picker calls changeData.
                    mWeekManagerView.nextDate();
                    // 改变顶部UI
                    updateForwardAndNextUI();
                    AnalyticsTrackerUtil.onAnalyticsTrackEventSPM(getPageInfo(), "next_week", null, 0);
                }
                break;
            case R.id.fg_dm_company_forward_tv:
                if (mWeekManagerView != null) {
                    mWeekManagerView.forwardDate();
                    // 改变顶部UI
                    updateForwardAndNextUI();
                    AnalyticsTrackerUtil.onAnalyticsTrackEventSPM(getPageInfo(), "pre_week", null, 0);
                }
                break;
            case R.id.fg_dm_company_week_cwv:
                // Tapping the picker while it is visible hides it and turns the arrow up; when it
                // is hidden nothing happens. Unlike refreshExpandUI, this logs no event.
                if (mWeekManagerView.getVisibility() == View.VISIBLE) {
                    mArrowIV.setImageResource(R.drawable.ic_arrow_gray_up);
                    mWeekManagerView.setVisibility(View.GONE);
                    return;
                }
                break;
            case R.id.fg_dm_company_title_expand_ll:
                refreshExpandUI();
                break;
        }
    }

    /**
     * 网络请求返回数据，刷新公司报告数据
     */
    public void requestOnlineCompany() {
        // The dates are handed to the task when it is created, so later range changes do not alter
        // a request already running. Earlier tasks are not cancelled, so results are applied in
        // the order they finish.
        new RequestOnlineDMCompanyTask(mCurStartDate, mCurEndDate).execute(2);
    }

    /**
     * 展开或收起周选择
     */
    private void refreshExpandUI() {
        // Toggles the picker: visible becomes gone with an up arrow, hidden becomes visible with a
        // down arrow, and each direction logs its own event.
        if (mWeekManagerView.getVisibility() == View.VISIBLE) {
            mWeekManagerView.setVisibility(View.GONE);
            mArrowIV.setImageResource(R.drawable.ic_arrow_gray_up);
            AnalyticsTrackerUtil.onAnalyticsTrackEventSPM(getPageInfo(), "week_picker_close", null, 0);
            return;
        }
        mWeekManagerView.setVisibility(View.VISIBLE);
        mArrowIV.setImageResource(R.drawable.ic_arrow_gray_down);
        AnalyticsTrackerUtil.onAnalyticsTrackEventSPM(getPageInfo(), "week_picker_open", null, 0);
    }

    /**
     * 刷新时间顶部UI
     */
    private void refreshTimeUI() {
        // For start "S", end "E" and unit "U" the title reads "S", then the data_manager_zhi text,
        // then "E(U)".
        mTimeTV.setText(mCurStartDate + getString(R.string.data_manager_zhi) + mCurEndDate + "(" + mUnitStr + ")");
    }

    /**
     * 更新前一周和后一周按钮的颜色
     */
    private void updateForwardAndNextUI() {
        // The guard covers views not yet bound; mWeekManagerView itself is not checked.
        if (mNextTV == null || mForwardTV == null) {return;}
        // Blue when the picker reports it can move in that direction, gray otherwise; only the
        // colour changes, and clicks still reach the picker.
        if (mWeekManagerView.isCanForward()) {
            mForwardTV.setTextColor(getResources().getColor(R.color.data_manager_blue));
        } else {
            mForwardTV.setTextColor(getResources().getColor(R.color.data_manager_gray));
        }
        if (mWeekManagerView.isCanNext()) {
            mNextTV.setTextColor(getResources().getColor(R.color.data_manager_blue));
        } else {
            mNextTV.setTextColor(getResources().getColor(R.color.data_manager_gray));
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created on first use and cached in the inherited field, so every event logged from this
        // fragment shares one page info.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("DM_CompanyStats");
            mPageTrackInfo.setSpmId("a271x.8127138");
        }
        return mPageTrackInfo;
    }


    /**
     * Inner class, so it holds the fragment and reads mAdapter, mRecyclerView and mIsHasWpEnter
     * when the result arrives.
     */
    class RequestOnlineDMCompanyTask extends AsyncTask<Void, Void, DataGroupList> {

        private String startDate;
        private String endDate;

        public RequestOnlineDMCompanyTask(String startDate, String endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Loading is shown before the request and hidden in onPostExecute for every result,
            // including null.
            showLoadingControl();
        }

        @Override
        protected DataGroupList doInBackground(Void... voids) {
            // Any exception from the call or from parsing the body is printed and yields null,
            // which onPostExecute treats as an empty report.
            DataGroupList list = null;
            try {
                list = BizAppUtil.getInstance().getCompanySummary(startDate, endDate)
                        .getBody(DataGroupList.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return list;
        }

        @Override
        protected void onPostExecute(final  DataGroupList dataGroupList) {
            super.onPostExecute(dataGroupList);
            // Dismissal comes before the activity check, so the loading control is hidden even
            // when the rest of the update is skipped.
            dismisLoadingControl();
            // If the activity is gone, no views are touched and reportFullyDisplayed is not
            // called.
            if (!isActivityAvaiable()) {
                return;
            }
            // A null result clears the earlier range's rows, so they are not shown under this
            // range. reportFullyDisplayed still runs.
            if (dataGroupList != null && mAdapter != null) {
                mAdapter.setGroupList(dataGroupList);
            } else if (mAdapter != null) {
                mAdapter.getArrayList().clear();
                mAdapter.notifyDataSetChanged();
            }

            // 有旺铺时在列表底部添加进入旺铺的按钮，只添加一次
            if(!mIsHasWpEnter && dataGroupList != null && dataGroupList.getShopLinkMap() != null && dataGroupList.getShopLinkMap().haveShop) {
                // The footer is built in code: a full-width vertical container holding an orange
                // text button with 40 px vertical padding, 120 px side margins and 80 px top and
                // bottom margins, and 16 sp text.
                LinearLayout linearLayout = new LinearLayout(getContext());
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

                TextView textview = new TextView(getContext());
                textview.setGravity(Gravity.CENTER);
                textview.setPadding(0, 40, 0, 40);
                textview.setTextColor(getResources().getColor(R.color.color_standard_B2_8));
                textview.setTextSize(16);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textview.setBackgroundResource(R.drawable.bg_button_orange);
                layoutParams.setMargins(120, 80, 120, 80);
                textview.setLayoutParams(layoutParams);
                linearLayout.addView(textview);

                textview.setText(getContext().getResources().getString(R.string.minisite_enterwp));
                textview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The URL is read from the result of the task that added the footer, not
                        // from later results.
                        AliSourcingHermesRouteImpl.jump2HybridH5(DMCompanyFragment.this.getActivity(), dataGroupList.getShopLinkMap().url);
                        AnalyticsTrackerUtil.onAnalyticsTrackEventSPM(getPageInfo(), "enter_my_minisite", null, 0);

                    }
                });
                mRecyclerView.addFooterView(linearLayout);
                // Set right after adding, so later results with a shop do not add a second footer;
                // a later result without a shop does not remove it.
                mIsHasWpEnter = true;
            }

            // Called for every result that reaches this point, including a null or failed one.
            reportFullyDisplayed();
        }
    }
}
