/*
 * Shows a paged list of products with their statistics for one chosen date range (a day, a week or
 * a month) and lets the user add a product to the showcase or remove it. newInstance stores a
 * DataOverView argument. onViewCreated checks it and seeds the date state through initDateInfo,
 * then starts the first load through refreshDataByDrag and onRefresh. Each load asks the presenter
 * for one page, using mDMKind and the date fields it selects, and only onDataLoaded or
 * onLoadDataError end a load and clear the request flags. The showcase results come back through
 * delWindowResult, addWindowResult and onDoActionError, which update the items already in the
 * adapter.
 */
package com.alibaba.icbu.app.seller.activity.product;

import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.MapSPM;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.datamanager.api.DataDate;
import com.alibaba.icbu.app.seller.activity.datamanager.api.DataOverView;
import com.alibaba.icbu.app.seller.activity.datamanager.view.CalendarDayManagerView;
import com.alibaba.icbu.app.seller.activity.datamanager.view.CalendarWeekManagerView;
import com.alibaba.icbu.app.seller.activity.marketing.listener.OnRecyclerViewItemClickListener;
import com.alibaba.icbu.app.seller.activity.product.adapter.EffectiveProductAdapter;
import com.alibaba.icbu.app.seller.activity.product.presenter.EffectiveProductPresenter;
import com.alibaba.icbu.app.seller.activity.product.sdk.pojo.EffectiveProductEntity;
import com.alibaba.icbu.app.seller.activity.product.sdk.pojo.EffectiveProductInfo;
import com.alibaba.icbu.app.seller.activity.product.sdk.pojo.WindowProductOperateEntity;
import com.alibaba.icbu.app.seller.present.common.noneview.CommonNoneView;
import com.alibaba.icbu.app.seller.sdk.ApiSellerConfig;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;

/**
 * The fragment itself handles swipe refresh, view clicks, item widget clicks and load-more, so
 * each of these callbacks is routed to one of the methods below.
 */
public class EffectiveProductListFragment extends FragmentParentBase implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, OnRecyclerViewItemClickListener, RecyclerViewExtended.OnLoadMoreListener{
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerViewExtended mRecycleView;
    /**
     * At most one request is in flight. One of these flags is set when a request starts and both
     * are cleared only in onDataLoaded or onLoadDataError. A load-more arriving in between is
     * dropped. A refresh arriving while a load-more is in flight is held and runs when it ends.
     */
    private boolean isUpPulling, isDownPulling;
    /**
     * Set only by onRefresh while a load-more is in flight, and consumed at the start of
     * onDataLoaded or onLoadDataError, which then drop that load-more's result and run the held
     * refresh.
     */
    private boolean mRefreshPending;

    private EffectiveProductAdapter mDataAdapter;
    private EffectiveProductPresenter mDataPresenter;
    private DataOverView mDataOverView;
    private DataDate mDataMonth;
    private CommonNoneView mNoDataView;
    private View mNetworkUnavailableView;
    private Button mNetworkUnavailableRefreshBtn;


    private CalendarWeekManagerView mWeekManagerView;
    private CalendarDayManagerView mDayManagerView;
    private LinearLayout mFuncDayLayout;
    private TextView mFuncDayTV;
    private ImageView mFuncDayIV;


    private LinearLayout mFuncWeekLayout;
    private TextView mFuncWeekTV;
    private ImageView mFuncWeekIV;

    private LinearLayout mFuncMonthLayout;
    private TextView mFuncMonthTV;

    /**
     * The three kinds select which date fields getDateInfo reads; mDMKind starts at 1, KINDS_DAY,
     * so the first load uses the day range.
     */
    private final int KINDS_DAY = 1;
    private final int KINDS_WEEK = 2;
    private final int KINDS_MONTH = 3;
    private int mDMKind = 1;
    /**
     * Day mode sends this one date as both start and end; week mode uses mStartWeek and mEndWeek.
     */
    private String mStatDay;
    private String mStartWeek;
    private String mEndWeek;

    /**
     * Zero-based page number; the request offset is mPageIndex * mPageSize, so page 2 asks for
     * items from offset 40.
     */
    private int mPageIndex = 0;
    private int mPageSize = 20;

    /**
     * onViewCreated reads the overview back under the same "key_data" key and finishes the
     * activity if it is missing.
     */
    public static Fragment newInstance(DataOverView dataOverview){
        Fragment fragment = new EffectiveProductListFragment();
        Bundle args = new Bundle();
        args.putSerializable("key_data", dataOverview);
        fragment.setArguments(args);
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_effective_product_list, container, false);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_refresh_layout_effective_product);
        mRecycleView = (RecyclerViewExtended) rootView.findViewById(R.id.rcv_effective_product_layout_effective_product);

        mNetworkUnavailableView = rootView.findViewById(R.id.id_view_network_unavailable_display_layout_effective_product);
        // Both placeholder views start hidden; onDataLoaded and onLoadDataError decide which of
        // them, or the list, to show after the first page.
        mNetworkUnavailableView.setVisibility(View.GONE);
        mNetworkUnavailableRefreshBtn = (Button)mNetworkUnavailableView.findViewById(R.id.id_refresh_network_unavailable_tips);
        mNetworkUnavailableRefreshBtn.setOnClickListener(this);

        mNoDataView = (CommonNoneView)rootView.findViewById(R.id.id_cnv_no_product_layout_effective_product);
        mNoDataView.setVisibility(View.GONE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(layoutManager);
        mRecycleView.setOnLoadMoreListener(this);

        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The adapter gets the same page track info that the analytics calls use, and getPageInfo
        // creates it here, so mPageTrackInfo is set before doProductAction reads it directly.
        mDataAdapter = new EffectiveProductAdapter(getActivity(), getPageInfo());
        mRecycleView.setAdapter(mDataAdapter);
        mDataPresenter = new EffectiveProductPresenter(this);
        mDataAdapter.setOnItemClickListener(this);

        mWeekManagerView = (CalendarWeekManagerView)rootView.findViewById(R.id.fg_dm_staff_week_manager);
        mDayManagerView = (CalendarDayManagerView)rootView.findViewById(R.id.fg_dm_staff_day_manager);
        mFuncDayLayout = (LinearLayout)rootView.findViewById(R.id.fg_dm_staff_func_day_layout);
        mFuncDayTV = (TextView)rootView.findViewById(R.id.fg_dm_staff_func_day_tv);
        mFuncDayIV = (ImageView)rootView.findViewById(R.id.fg_dm_staff_func_day_iv);

        mFuncWeekLayout = (LinearLayout)rootView.findViewById(R.id.fg_dm_staff_func_week_layout);
        mFuncWeekTV = (TextView)rootView.findViewById(R.id.fg_dm_staff_func_week_tv);
        mFuncWeekIV = (ImageView)rootView.findViewById(R.id.fg_dm_staff_func_week_iv);

        mFuncMonthLayout = (LinearLayout) rootView.findViewById(R.id.fg_dm_staff_func_month_layout);
        mFuncMonthTV = (TextView)rootView.findViewById(R.id.fg_dm_staff_func_month_tv);

        mFuncDayLayout.setOnClickListener(this);
        mFuncWeekLayout.setOnClickListener(this);
        mFuncMonthLayout.setOnClickListener(this);

        // Clicks on the pickers themselves go to onClick, which only closes them.
        mWeekManagerView.setOnClickListener(this);
        mDayManagerView.setOnClickListener(this);
        return rootView;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read here and not in onCreateView because initDateInfo needs the picker views, which
        // exist by now.
        if(getArguments() != null){
            mDataOverView = (DataOverView)getArguments().getSerializable("key_data");
        }

        // All three lists must be non-empty because initDateInfo reads the first day entry, the
        // last week entry and the first month entry; otherwise the activity is finished and
        // nothing loads.
        if(mDataOverView != null && mDataOverView.getStaffAllowedMonth() != null
                && mDataOverView.getStaffAllowedMonth().size() != 0
                && mDataOverView.getStaffAllowedDays() != null
                && mDataOverView.getStaffAllowedDays().size() != 0
                && mDataOverView.getStaffAllowedWeeks() != null
                && mDataOverView.getStaffAllowedWeeks().size() != 0){
             initDateInfo();
             refreshDataByDrag();
        }else{
             finishActivity();
        }

    }

    private void initDateInfo(){
        // The default day is the end date of the first allowed day entry.
        mStatDay = mDataOverView.getStaffAllowedDays().get(0).getEndDate();
        mDayManagerView.setData(mDataOverView.getStaffAllowedDays().get(0));
        // Picking a day switches to day mode, resets the week picker's arrows, closes the pickers
        // and reloads from page 0.
        mDayManagerView.setCallBackChange(new CalendarDayManagerView.CallBackDataChange() {
            @Override
            public void changeData(String date) {
                mDMKind = KINDS_DAY;
                mStatDay = date;
                if(mWeekManagerView != null) {
                    mWeekManagerView.eliminatePosition();
                }
                hideDataManagerViewUI();
                refreshDataByDrag();
            }

            @Override
            public void onClick(String date) {
                // A plain tap only records the range, with the same date as start and end; the
                // reload happens in changeData.
                AnalyticsTrackerUtil.onAnalyticsTrackEventSPM(getPageInfo(),"dataRange_change",new MapSPM("type","d").put("start",date).put("end",date).build(),0);
            }
        });
        mDayManagerView.setDefaultPostion2Last();

        // The default week is the last entry, for example index 3 when there are 4 weeks.
        int size = mDataOverView.getStaffAllowedWeeks().size();
        mStartWeek = mDataOverView.getStaffAllowedWeeks().get(size - 1).getStartDate();
        mEndWeek = mDataOverView.getStaffAllowedWeeks().get(size - 1).getEndDate();
        mWeekManagerView.setData(mDataOverView.getStaffAllowedWeeks());
        mWeekManagerView.setCallBackDataChange(new CalendarWeekManagerView.CallBackDataChange() {
            @Override
            public void changeData(String startDate, String endDate) {
                mDMKind = KINDS_WEEK;
                mStartWeek = startDate;
                mEndWeek = endDate;
                if(mDayManagerView != null) {
                    mDayManagerView.eliminatePosition();
                }
                hideDataManagerViewUI();
                refreshDataByDrag();
            }

            @Override
            public void onclick(String startDate, String endDate) {
                AnalyticsTrackerUtil.onAnalyticsTrackEventSPM(getPageInfo(),"dataRange_change",new MapSPM("type","w").put("start", startDate).put("end", endDate).build(),0);
            }
        });
        // Week arrows are reset because day mode is the starting kind.
        mWeekManagerView.eliminatePosition();
        // Month mode only ever uses this first month entry.
        mDataMonth = mDataOverView.getStaffAllowedMonth().get(0);
    }

    /**
     * The refresh indicator is posted to the view's queue, while the load itself starts at once
     * through onRefresh.
     */
    public void refreshDataByDrag(){
        if(mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(true);
                }
            });
        }
        onRefresh();
    }
    @Override
    public void onRefresh() {
        // A load-more is running: remember the refresh and let the load-more's end run it.
        if(isUpPulling){
            mRefreshPending = true;
            return;
        }
        // A refresh is already running, so this one is dropped.
        if(isDownPulling){
            return;
        }
        isDownPulling = true;
        // A refresh always restarts at page 0, offset 0, which also undoes any increment made by a
        // dropped load-more.
        mPageIndex = 0;
        int offset = mPageIndex * mPageSize;
        // param holds the data type value, the start date and the end date, in that order.
        String[] param = getDateInfo();
        mDataPresenter.getEffectiveProductOverview(param[0], param[1], param[2], offset, mPageSize);
    }

    @Override
    public void onLoadMore() {
        if(isUpPulling || isDownPulling){
            return;
        }
        isUpPulling = true;
        mPageIndex ++;
        int offset = mPageIndex * mPageSize;
        String[] param = getDateInfo();
        mDataPresenter.getEffectiveProductOverview(param[0], param[1], param[2], offset, mPageSize);
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        return false;
    }

    @Override
    public void onItemWidgetClick(View view, int position) {
        // doProductAction ignores any tag that is not an EffectiveProductInfo.
        Object obj = view.getTag();
        doProductAction(obj);
    }

    /**
     * Toggles the showcase state: a showcased product is removed, any other is added. The local
     * flag is not changed here but only in delWindowResult or addWindowResult on success, and the
     * tracked isAdd value is the opposite of the current flag.
     */
    private void doProductAction(Object obj){
        if(obj instanceof EffectiveProductInfo) {
            EffectiveProductInfo info = (EffectiveProductInfo) obj;
            if(info != null){
                if(info.showcase) {
                    mDataPresenter.deleteWindowProduct(String.valueOf(info.productId));
                }else {
                    mDataPresenter.addWindowProduct(String.valueOf(info.productId));
                }

                TrackMap trackMap = new TrackMap();
                trackMap.put("isAdd", String.valueOf(!info.showcase));
                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "window_operate", trackMap);
            }
        }
    }

    /**
     * On success, clears the showcase flag of the first adapter item whose product id, as a
     * string, equals productId, then redraws the whole list; on failure, shows a toast. entity is
     * read without a null check.
     */
    public void delWindowResult(WindowProductOperateEntity entity, String productId){
        if(entity.isSuccess){
            for(EffectiveProductInfo info : mDataAdapter.getArrayList()){
                if(StringUtil.equals(String.valueOf(info.productId), productId)){
                    info.showcase = false;
                    break;
                }
            }
            mDataAdapter.notifyDataSetChanged();
        }else{
            showToastMessage(getString(R.string.data_my_product_effect_add_showcase_failed), Toast.LENGTH_LONG);
        }
    }

    /**
     * Same as delWindowResult, but sets the showcase flag on success.
     */
    public void addWindowResult(WindowProductOperateEntity entity, String productId){
        if(entity.isSuccess){
            for(EffectiveProductInfo info : mDataAdapter.getArrayList()){
                if(StringUtil.equals(String.valueOf(info.productId), productId)){
                    info.showcase = true;
                    break;
                }
            }
            mDataAdapter.notifyDataSetChanged();
        }else{
            showToastMessage(getString(R.string.data_my_product_effect_add_showcase_failed), Toast.LENGTH_LONG);
        }
    }
    /**
     * A null description shows nothing.
     */
    public void onDoActionError(String errorDesc){
        if(errorDesc != null) {
            showToastMessage(errorDesc, Toast.LENGTH_LONG);
        }
    }

    public void onDataLoaded(EffectiveProductEntity entity){
        // The result belongs to a load-more that a refresh was waiting on, so it is discarded.
        // Clearing isUpPulling lets onRefresh pass its guards; isDownPulling is already false
        // because the load-more set only isUpPulling.
        if(mRefreshPending){
            mRefreshPending = false;
            isUpPulling = false;
            onRefresh();
            return;
        }
        // A null entity changes no view and only clears the flags below.
        if (entity != null){
            // Page 0 replaces the list and resets which of the three views is shown.
            if(mPageIndex == 0) {
                mNetworkUnavailableView.setVisibility(View.GONE);
                mNoDataView.setVisibility(View.GONE);
                mRecycleView.setVisibility(View.VISIBLE);

                // An empty or null first page shows the no-data view in place of the list.
                if(entity.resultList != null && entity.resultList.size() > 0) {
                    mDataAdapter.setArrayList(entity.resultList);
                    // Given the page, the page size and the count received, for example 0, 20 and
                    // 20, the list view decides whether more can be loaded.
                    mRecycleView.onLoadCompletedAction(mPageIndex, mPageSize, entity.resultList.size());
                }else{
                    mNoDataView.setVisibility(View.VISIBLE);
                    mRecycleView.setVisibility(View.GONE);
                }
                // Only a first-page load shows the refresh indicator, so only it stops it here.
                mSwipeRefreshLayout.setRefreshing(false);
            }else if(entity.resultList != null) {
                mDataAdapter.addArrayList(entity.resultList);
                mRecycleView.onLoadCompletedAction(mPageIndex, mPageSize, entity.resultList.size());
            }
        }
        // Clearing both flags here ends the request, so the next refresh or load-more can start.
        isUpPulling = false;
        isDownPulling = false;
    }
    public void onLoadDataError(String errorDesc){
        // As in onDataLoaded, a failed load-more that a refresh was waiting on is ignored and the
        // refresh runs.
        if(mRefreshPending){
            mRefreshPending = false;
            isUpPulling = false;
            onRefresh();
            return;
        }
        if(errorDesc != null) {
            showToastMessage(errorDesc, Toast.LENGTH_LONG);
        }
        // A failed first page shows the network-unavailable view in place of the list. A failed
        // later page rolls the index back, for example from 3 to 2, so the next load-more asks for
        // offset 60 again.
        if(mPageIndex == 0) {
            mNetworkUnavailableView.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setRefreshing(false);
            mRecycleView.setVisibility(View.GONE);
        }else{
            mPageIndex --;
        }
        isUpPulling = false;
        isDownPulling = false;
        // The list view gets the rolled-back page index.
        mRecycleView.onLoadError(mPageIndex);

    }
    @Override
    public void onClick(View view) {
        // The tabs open or close the pickers, the pickers close on a tap, and the retry button
        // reloads the first page.
        switch(view.getId()){
            case R.id.fg_dm_staff_func_day_layout:
                refreshFuncLogic(KINDS_DAY);
                break;

            case R.id.fg_dm_staff_func_week_layout:
                refreshFuncLogic(KINDS_WEEK);
                break;

            case R.id.fg_dm_staff_func_month_layout:
                refreshFuncLogic(KINDS_MONTH);
                // The month range is recorded only when a month entry exists.
                if(mDataMonth != null) {
                    AnalyticsTrackerUtil.onAnalyticsTrackEventSPM(getPageInfo(), "dataRange_change", new MapSPM("type", "m").put("start", mDataMonth.getStartDate()).put("end", mDataMonth.getEndDate()).build(), 0);
                }
                break;
            case R.id.fg_dm_staff_week_manager:
                hideDataManagerViewUI();
                break;
            case R.id.fg_dm_staff_day_manager:
                hideDataManagerViewUI();
                break;
            // Retry starts again from page 0 through the same path as a swipe.
            case R.id.id_refresh_network_unavailable_tips:
                refreshDataByDrag();
                break;
            default:
                break;
        }
    }

    /**
     * Day and week each toggle their own picker and hide the other, without loading; the load
     * happens when a date is picked in the picker's callback. Month closes both pickers and
     * reloads at once. mDMKind is set to kind even when only a picker was opened, so getDateInfo
     * reads that kind's stored dates from then on.
     */
    private void refreshFuncLogic(int kind){
        //重置时间配置的控件
        if(kind == KINDS_DAY){
            mWeekManagerView.setVisibility(View.GONE);
            mDayManagerView.setVisibility(mDayManagerView.getVisibility()!=View.VISIBLE?View.VISIBLE:View.GONE);
            if(mDayManagerView.getVisibility() == View.VISIBLE) {
                AnalyticsTrackerUtil.onAnalyticsTrackEventSPM(getPageInfo(), "picker_open", new MapSPM("type", "d").build(), 0);
            }else{
                AnalyticsTrackerUtil.onAnalyticsTrackEventSPM(getPageInfo(), "picker_close",null, 0);
            }
        }else if(kind == KINDS_WEEK){
            mDayManagerView.setVisibility(View.GONE);
            mWeekManagerView.setVisibility(mWeekManagerView.getVisibility()!=View.VISIBLE?View.VISIBLE:View.GONE);
            if(mWeekManagerView.getVisibility() == View.VISIBLE) {
                AnalyticsTrackerUtil.onAnalyticsTrackEventSPM(getPageInfo(), "picker_open", new MapSPM("type", "w").build(), 0);
            }else{
                AnalyticsTrackerUtil.onAnalyticsTrackEventSPM(getPageInfo(), "picker_close",null, 0);
            }
        }else if(kind == KINDS_MONTH){
            mWeekManagerView.setVisibility(View.GONE);
            mDayManagerView.setVisibility(View.GONE);
            //将组件左右箭头重置位置
            mWeekManagerView.eliminatePosition();
            mDayManagerView.eliminatePosition();
        }
        mDMKind = kind;
        if(mDMKind == KINDS_MONTH){
            refreshDataByDrag();
        }
        refreshFuncLayoutUI();
    }

    /**
     * Returns the data type value, the start date and the end date for the current kind. In month
     * mode with no month entry, both dates are null. mDMKind is only ever given one of the three
     * kinds, so dataType is set before getValue is called.
     */
    private String[] getDateInfo(){
        String start = null;
        String end = null;
        ApiSellerConfig.DataManager.DataType dataType = null;
        if(mDMKind == KINDS_DAY){
            start = mStatDay;
            end = mStatDay;
            dataType = ApiSellerConfig.DataManager.DataType.DAY;
        }else if(mDMKind == KINDS_WEEK){
            start = mStartWeek;
            end = mEndWeek;
            dataType = ApiSellerConfig.DataManager.DataType.WEEK;
        }else if(mDMKind == KINDS_MONTH){
            if(mDataMonth != null){
                start = mDataMonth.getStartDate();
                end = mDataMonth.getEndDate();
            }
            dataType = ApiSellerConfig.DataManager.DataType.MONTH;
        }

        return new String[]{dataType.getValue(), start, end};
    }
    /**
     * Closes whichever picker is open and then redraws the tabs to match.
     */
    private void hideDataManagerViewUI(){
        if(mDayManagerView != null && mDayManagerView.getVisibility() == View.VISIBLE){
            mDayManagerView.setVisibility(View.GONE);
        }
        if(mWeekManagerView != null && mWeekManagerView.getVisibility() == View.VISIBLE){
            mWeekManagerView.setVisibility(View.GONE);
        }
        refreshFuncLayoutUI();
    }

    /**
     * Every tab is first reset to gray with an up arrow. Only the current kind's tab is
     * highlighted, and only while its picker is open, so the month tab is never highlighted here.
     */
    private void refreshFuncLayoutUI(){
        mFuncDayTV.setTextColor(getResources().getColor(R.color.color_standard_N2_3));
        mFuncWeekTV.setTextColor(getResources().getColor(R.color.color_standard_N2_3));
        mFuncMonthTV.setTextColor(getResources().getColor(R.color.color_standard_N2_3));

        mFuncDayIV.setImageResource(R.drawable.ic_arrow_gray_up);
        mFuncWeekIV.setImageResource(R.drawable.ic_arrow_gray_up);
        if(mDMKind == KINDS_DAY){
            if(mDayManagerView.getVisibility() == View.VISIBLE) {
                mFuncDayIV.setImageResource(R.drawable.ic_arrow_blue_down);
                mFuncDayTV.setTextColor(getResources().getColor(R.color.color_standard_B2_6));
            }else{
                mFuncDayIV.setImageResource(R.drawable.ic_arrow_gray_up);
            }
        }else if(mDMKind == KINDS_WEEK){
            if(mWeekManagerView.getVisibility() == View.VISIBLE) {
                mFuncWeekTV.setTextColor(getResources().getColor(R.color.color_standard_B2_6));
                mFuncWeekIV.setImageResource(R.drawable.ic_arrow_blue_down);
            }else {
                mFuncWeekIV.setImageResource(R.drawable.ic_arrow_gray_up);
            }
        }else if(mDMKind == KINDS_MONTH){
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the base class tears down.
        if(mDataPresenter != null){
            mDataPresenter.onViewerDestroy();
        }
        super.onDestroy();
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created once and reused, so the adapter, the analytics calls and doProductAction all
        // share the same page track info.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("EffectiveProductList");
        }
        return mPageTrackInfo;
    }


}
