/*
 * Shows staff performance statistics for a chosen day, week or month and loads them from the
 * server into a list with group sections. onViewCreated reads the DataOverView passed through
 * newInstance, seeds the date fields from its allowed days, weeks and months, wires up the day and
 * week pickers and the adapter, then starts the first summary load. Picker callbacks and the month
 * tab update the date fields and mDMKind, then start RequestOnlineDMStaffTask, which builds the
 * cells and records its kind in mShownKind. Expanding a staff cell runs
 * RequestOnlineDMStaffWorkTask with the dates of the shown kind and fills that cell in place.
 */
package com.alibaba.icbu.app.seller.activity.datamanager.fragment;

import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.MapSPM;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.alibaba.support.ocean.OceanServerResponse;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.datamanager.IDataManagerCellClickListener;
import com.alibaba.icbu.app.seller.activity.datamanager.adpater.StaffWorkAdapter;
import com.alibaba.icbu.app.seller.activity.datamanager.api.DataDate;
import com.alibaba.icbu.app.seller.activity.datamanager.api.DataGroupList;
import com.alibaba.icbu.app.seller.activity.datamanager.api.DataItem;
import com.alibaba.icbu.app.seller.activity.datamanager.api.DataListItem;
import com.alibaba.icbu.app.seller.activity.datamanager.api.DataOverView;
import com.alibaba.icbu.app.seller.activity.datamanager.pojo.DataManagerCellModel;
import com.alibaba.icbu.app.seller.activity.datamanager.pojo.DataManagerCellTitleViewModel;
import com.alibaba.icbu.app.seller.activity.datamanager.pojo.StaffWorkModel;
import com.alibaba.icbu.app.seller.activity.datamanager.view.CalendarDayManagerView;
import com.alibaba.icbu.app.seller.activity.datamanager.view.CalendarWeekManagerView;
import com.alibaba.icbu.app.seller.sdk.ApiSellerConfig;
import com.alibaba.icbu.app.seller.sdk.biz.BizAppUtil;
import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import java.util.ArrayList;

public class DMStaffFragment extends FragmentParentBase implements View.OnClickListener {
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
    private ImageView mFuncMonthIV;
    private RecyclerViewExtended mRcvList;

    /**
     * The latest summary task, kept so that a new request or onDestroy can cancel it. Expand tasks
     * are not stored anywhere.
     */
    private RequestOnlineDMStaffTask mRequestOnlineTask;
    private StaffWorkAdapter mStaffWorkAdapter;


    /**
     * Range kinds. mDMKind picks which of the date fields below the summary task reads. mShownKind
     * is the kind of the list on screen, and expand requests read its date fields.
     */
    private final int KINDS_DAY = 1;
    private final int KINDS_WEEK = 2;
    private final int KINDS_MONTH = 3;
    private int mDMKind = KINDS_DAY;
    /**
     * Set only when a summary result is put on screen, so until a new load succeeds, expand
     * requests keep using the dates of the list already shown.
     */
    private int mShownKind = KINDS_DAY;
    private DataOverView mDataOverView;

    /**
     * A single day, used as both the start and the end of a day request.
     */
    private String mStatDay;

    /**
     * The bounds of the chosen week. They are updated together by the week picker callback.
     */
    private String mStartWeek;
    private String mEndWeek;
    /**
     * The one month range, taken from the first allowed month. Nothing else in this class changes
     * it.
     */
    private DataDate mDataMonth;

    /**
     * Passes the overview as a Serializable argument under "key_data", which onViewCreated reads
     * back. If its allowed day, week or month lists are null or empty, the host activity is
     * finished.
     */
    public static Fragment newInstance(DataOverView dataOverView) {
        Fragment dmFragment = new DMStaffFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_data", dataOverView);
        dmFragment.setArguments(bundle);
        return dmFragment;
    }



    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fg_dm_staff, container, false);
        mWeekManagerView = (CalendarWeekManagerView) view.findViewById(R.id.fg_dm_staff_week_manager);
        mDayManagerView = (CalendarDayManagerView) view.findViewById(R.id.fg_dm_staff_day_manager);

        mFuncDayLayout = (LinearLayout) view.findViewById(R.id.fg_dm_staff_func_day_layout);
        mFuncDayTV = (TextView) view.findViewById(R.id.fg_dm_staff_func_day_tv);
        mFuncDayIV = (ImageView) view.findViewById(R.id.fg_dm_staff_func_day_iv);

        mFuncWeekLayout = (LinearLayout) view.findViewById(R.id.fg_dm_staff_func_week_layout);
        mFuncWeekTV = (TextView) view.findViewById(R.id.fg_dm_staff_func_week_tv);
        mFuncWeekIV = (ImageView) view.findViewById(R.id.fg_dm_staff_func_week_iv);

        mFuncMonthLayout = (LinearLayout) view.findViewById(R.id.fg_dm_staff_func_month_layout);
        mFuncMonthTV = (TextView) view.findViewById(R.id.fg_dm_staff_func_month_tv);

        mRcvList = (RecyclerViewExtended ) view.findViewById(R.id.id_rcv_fg_dm_staff);




        // Tab clicks and clicks on the two picker views all go to onClick, which tells them apart
        // by view id.
        mFuncDayLayout.setOnClickListener(this);
        mFuncWeekLayout.setOnClickListener(this);
        mFuncMonthLayout.setOnClickListener(this);

        mWeekManagerView.setOnClickListener(this);
        mDayManagerView.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without arguments, mDataOverView stays null and the check below finishes the activity.
        if(getArguments() != null) {
            mDataOverView = (DataOverView) getArguments().getSerializable("key_data");
        }
        // The code below indexes into all three lists with get(0) and get(size - 1), so an empty
        // list would throw. Instead the activity is finished and no listeners, adapter or request
        // are set up.
        if(mDataOverView == null || mDataOverView.getStaffAllowedMonth() == null
                || mDataOverView.getStaffAllowedMonth().size() == 0
                || mDataOverView.getStaffAllowedDays() == null
                || mDataOverView.getStaffAllowedDays().size() == 0
                || mDataOverView.getStaffAllowedWeeks() == null
                || mDataOverView.getStaffAllowedWeeks().size() == 0
                ) {
            finishActivity();
            return;
        }


        // The default day is the end date of the first allowed-day entry. The same value becomes
        // both the start and the end of the first request, because mDMKind starts as day.
        mStatDay = mDataOverView.getStaffAllowedDays().get(0).getEndDate();

        mDayManagerView.setData(mDataOverView.getStaffAllowedDays().get(0));
        // Picking a day switches to the day kind and resets the week picker with
        // eliminatePosition. It then closes whichever picker is open and reloads the summary for
        // that one day.
        mDayManagerView.setCallBackChange(new CalendarDayManagerView.CallBackDataChange() {
            @Override
            public void changeData(String chooseDay) {
                mDMKind = KINDS_DAY;
                mStatDay = chooseDay;
                if(mWeekManagerView != null) {
                    mWeekManagerView.eliminatePosition();
                }
                hideDataManagerViewUI();
                requestOnlineTask();
            }

            // Only logs a range-change event with type "d" and the same date as start and end. The
            // data and the list are not changed here.
            @Override
            public void onClick(String date) {
                AnalyticsTrackerUtil.onAnalyticsTrackEventSPM(getPageInfo(), "dataRange_change",
                        new MapSPM("type", "d").put("start", date).put("end", date).build(), 0);
            }
        });
        mDayManagerView.setDefaultPostion2Last();

        // Weeks are seeded from the last entry, while days and months use the first. For example,
        // with four allowed weeks, index 3 supplies mStartWeek and mEndWeek.
        int weeksCources = mDataOverView.getStaffAllowedWeeks().size();
        mStartWeek = mDataOverView.getStaffAllowedWeeks().get(weeksCources - 1).getStartDate();
        mEndWeek = mDataOverView.getStaffAllowedWeeks().get(weeksCources - 1).getEndDate();
        mWeekManagerView.setData(mDataOverView.getStaffAllowedWeeks());
        // Picking a week switches to the week kind, resets the day picker and reloads the summary
        // with the picked start and end.
        mWeekManagerView.setCallBackDataChange(new CalendarWeekManagerView.CallBackDataChange() {
            @Override
            public void changeData(String first, String last) {
                mDMKind = KINDS_WEEK;
                mStartWeek = first;
                mEndWeek = last;
                if(mDayManagerView != null) {
                    mDayManagerView.eliminatePosition();
                }
                hideDataManagerViewUI();
                requestOnlineTask();
            }

            @Override
            public void onclick(String first, String last) {
                AnalyticsTrackerUtil.onAnalyticsTrackEventSPM(getPageInfo(), "dataRange_change",
                        new MapSPM("type", "w").put("start", first).put("end", last).build(), 0);
            }
        });
        // The week picker is cleared right after its data is set, because the first load is a day
        // load.
        mWeekManagerView.eliminatePosition();


        // The month is the first allowed entry. The month tab always requests this same range.
        mDataMonth = mDataOverView.getStaffAllowedMonth().get(0);


        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRcvList.setLayoutManager(mLayoutManager);
        // An expand click passes the list position and the staff uid on to
        // requestOnlineDMstaffWork.
        mStaffWorkAdapter = new StaffWorkAdapter(getActivity(), new IDataManagerCellClickListener() {
            @Override
            public void onExpendData(int position, String uid) {
                requestOnlineDMstaffWork(uid, position);
            }
        });
        mRcvList.setAdapter(mStaffWorkAdapter);



        // The tab looks are set before the first load, so the day tab matches mDMKind and whether
        // the day picker is visible.
        refreshFuncLayoutUI();
        requestOnlineTask();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            // The day and week tabs only open or close their picker. Data loads once a date is
            // picked, through the picker callbacks.
            case R.id.fg_dm_staff_func_day_layout : {
                refreshFuncLogic(KINDS_DAY);
                break;
            }
            case R.id.fg_dm_staff_func_week_layout : {
                refreshFuncLogic(KINDS_WEEK);
                break;
            }
            // The month tab loads at once, because it has only one fixed range. The event is
            // logged only when that range exists.
            case R.id.fg_dm_staff_func_month_layout : {
                refreshFuncLogic(KINDS_MONTH);
                if (mDataMonth != null) {
                    AnalyticsTrackerUtil.onAnalyticsTrackEventSPM(getPageInfo(), "dataRange_change",
                            new MapSPM("type", "m").put("start", mDataMonth.getStartDate())
                                    .put("end", mDataMonth.getEndDate()).build(), 0);
                }

                break;
                
            }
            // Tapping a picker view closes it without choosing anything.
            case R.id.fg_dm_staff_week_manager : {
                hideDataManagerViewUI();
                break;
            }
            case R.id.fg_dm_staff_day_manager : {
                hideDataManagerViewUI();
                break;
            }
        }
    }

    /**
     * Opens or closes the picker for the tapped tab and makes that tab the current kind. Only the
     * month kind reloads here, because day and week wait for a pick.
     */
    private void refreshFuncLogic(int kind) {
        if(kind == KINDS_DAY) {
            // The other picker is hidden first, so at most one picker is visible. Then this picker
            // is toggled: VISIBLE becomes GONE, and any other state becomes VISIBLE.
            mWeekManagerView.setVisibility(View.GONE);
            mDayManagerView.setVisibility((mDayManagerView.getVisibility() != View.VISIBLE) ? View.VISIBLE : View.GONE);
            // Visibility is read after the toggle, so an open logs "picker_open" with its type and
            // a close logs "picker_close".
            if (mDayManagerView.getVisibility() == View.VISIBLE) {
                AnalyticsTrackerUtil.onAnalyticsTrackEventSPM(getPageInfo(), "picker_open",
                        new MapSPM("type", "d").build(), 0);
            } else {
                AnalyticsTrackerUtil.onAnalyticsTrackEventSPM(getPageInfo(), "picker_close", null, 0);
            }
        } else if (kind == KINDS_WEEK) {
            mDayManagerView.setVisibility(View.GONE);
            mWeekManagerView.setVisibility((mWeekManagerView.getVisibility() != View.VISIBLE) ? View.VISIBLE : View.GONE);
            if (mWeekManagerView.getVisibility() == View.VISIBLE) {
                AnalyticsTrackerUtil.onAnalyticsTrackEventSPM(getPageInfo(), "picker_open",
                        new MapSPM("type", "w").build(), 0);
            } else {
                AnalyticsTrackerUtil.onAnalyticsTrackEventSPM(getPageInfo(), "picker_close", null, 0);
            }
        } else if(kind == KINDS_MONTH) {
            mWeekManagerView.setVisibility(View.GONE);
            mDayManagerView.setVisibility(View.GONE);
            // For a month, both pickers are hidden and their selection is reset with
            // eliminatePosition.
            mWeekManagerView.eliminatePosition();
            mDayManagerView.eliminatePosition();
        }
        // The kind changes even when nothing reloads. The list can then still show the older kind,
        // which is why expand requests read mShownKind instead.
        mDMKind = kind;
        if(mDMKind == KINDS_MONTH) {
            requestOnlineTask();
        }
        refreshFuncLayoutUI();
    }

    /**
     * The null checks let this run from picker callbacks and clicks without relying on view
     * set-up. The tab looks are refreshed afterwards so that the arrows match the closed pickers.
     */
    private void hideDataManagerViewUI() {
        if(mDayManagerView != null && mDayManagerView.getVisibility() == View.VISIBLE) {
            mDayManagerView.setVisibility(View.GONE);
        }
        if(mWeekManagerView != null && mWeekManagerView.getVisibility() == View.VISIBLE) {
            mWeekManagerView.setVisibility(View.GONE);
        }
        refreshFuncLayoutUI();
    }

    /**
     * 更新选择栏UI
     */
    private void refreshFuncLayoutUI() {
        // All tabs are first reset to gray with an up arrow. Then only the tab matching mDMKind is
        // turned blue with a down arrow, and only while its picker is visible. A month selection
        // leaves every tab gray.
        mFuncDayTV.setTextColor(getResources().getColor(R.color.color_standard_N2_3));
        mFuncWeekTV.setTextColor(getResources().getColor(R.color.color_standard_N2_3));
        mFuncMonthTV.setTextColor(getResources().getColor(R.color.color_standard_N2_3));

        mFuncDayIV.setImageResource(R.drawable.ic_arrow_gray_up);
        mFuncWeekIV.setImageResource(R.drawable.ic_arrow_gray_up);

        if(mDMKind == KINDS_DAY) {
            if(mDayManagerView.getVisibility() == View.VISIBLE) {
                mFuncDayIV.setImageResource(R.drawable.ic_arrow_blue_down);
                mFuncDayTV.setTextColor(getResources().getColor(R.color.color_standard_B2_6));
            } else {
                mFuncDayIV.setImageResource(R.drawable.ic_arrow_gray_up);
            }
        } else if(mDMKind == KINDS_WEEK) {
            if(mWeekManagerView.getVisibility() == View.VISIBLE) {
                mFuncWeekTV.setTextColor(getResources().getColor(R.color.color_standard_B2_6));
                mFuncWeekIV.setImageResource(R.drawable.ic_arrow_blue_down);
            } else {
                mFuncWeekIV.setImageResource(R.drawable.ic_arrow_gray_up);
            }
        } else if(mDMKind == KINDS_MONTH) {
        }
    }

    /**
     * Starts a summary load for mDMKind. The task copies the matching date fields in its
     * constructor, so later changes to those fields do not affect a request already running.
     */
    private void requestOnlineTask() {
        // An earlier task that has not been cancelled is cancelled here. The loading indicator it
        // showed in onPreExecute is dismissed before the new task shows its own.
        if(mRequestOnlineTask != null && mRequestOnlineTask.isCancelled() == false) {
            mRequestOnlineTask.cancel(true);
            dismisLoadingControl();
        }

        mRequestOnlineTask = new RequestOnlineDMStaffTask(mDMKind);
        mRequestOnlineTask.execute(2);
    }

    /**
     * Uses mShownKind rather than mDMKind, so the expanded figures cover the same range as the
     * list on screen. These tasks are neither stored nor cancelled, so several can run at once.
     */
    public void requestOnlineDMstaffWork(String uid, int position) {
        RequestOnlineDMStaffWorkTask task = new RequestOnlineDMStaffWorkTask(mShownKind, uid, position);
        task.execute(2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the summary task is cancelled. Expand tasks that are still running end in
        // onPostExecute, which checks isActivityAvaiable before touching views.
        if(mRequestOnlineTask != null && mRequestOnlineTask.isCancelled() == false) {
            mRequestOnlineTask.cancel(true);
        }
        mRequestOnlineTask = null;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created on first use and then reused for every analytics event in this fragment.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("DM_EmployeeStats");
            mPageTrackInfo.setSpmId("a271x.8127137");
        }
        return mPageTrackInfo;
    }

    class RequestOnlineDMStaffTask extends AsyncTask<Void, Void, DataGroupList> {
        String startDate = null;
        String endDate = null;
        ApiSellerConfig.DataManager.DataType dateType = null;
        int kind;

        /**
         * Runs on the calling thread and copies the range for the given kind. An unknown kind
         * leaves dateType and both dates null. A month kind without mDataMonth leaves the dates
         * null.
         */
        public RequestOnlineDMStaffTask(int type) {
            kind = type;
            if(type == KINDS_DAY) {
                dateType = ApiSellerConfig.DataManager.DataType.DAY;
                startDate = mStatDay;
                endDate = mStatDay;
            } else if (type == KINDS_WEEK) {
                dateType = ApiSellerConfig.DataManager.DataType.WEEK;
                startDate = mStartWeek;
                endDate = mEndWeek;
            } else if (type == KINDS_MONTH) {
                dateType = ApiSellerConfig.DataManager.DataType.MONTH;
                if(mDataMonth != null) {
                    startDate = mDataMonth.getStartDate();
                    endDate = mDataMonth.getEndDate();
                }
            }
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingControl();
        }

        @Override
        protected DataGroupList doInBackground(Void... params) {
            DataGroupList mData = null;
            try {
                OceanServerResponse response =  BizAppUtil.getInstance().getNewStaffSummary(startDate, endDate, dateType);
                mData = (DataGroupList) response.getBody(DataGroupList.class);
            } catch (Exception e) {
                e.printStackTrace();;
            }
            return mData;
        }

        @Override
        protected void onPostExecute(DataGroupList result) {
            super.onPostExecute(result);
            dismisLoadingControl();
            // The indicator is dismissed before this check, so it is cleared even when the
            // activity is gone and no views are updated.
            if(isActivityAvaiable() == false) {
                return;
            }
            // A failed load keeps the old list and leaves mShownKind unchanged.
            if(result == null) {
                return;
            }
            if(mDataOverView != null) {
                // Builds the range label. A day D in zone Z gives "D(Z)". A week or month from A
                // to B gives A, then the data_manager_zhi string, then B, then "(Z)".
                String zoneTips = "(" + mDataOverView.getTimeZone() + ")";
                String curTime = null;

                if(dateType.equals(ApiSellerConfig.DataManager.DataType.DAY)) {
                    curTime = startDate + zoneTips;
                } else if (dateType.equals(ApiSellerConfig.DataManager.DataType.WEEK)) {
                    curTime = startDate + getString(R.string.data_manager_zhi) + endDate + zoneTips;
                } else if (dateType.equals(ApiSellerConfig.DataManager.DataType.MONTH)) {
                    curTime = startDate + getString(R.string.data_manager_zhi) + endDate + zoneTips;
                }

                if(mStaffWorkAdapter != null) {
                    mStaffWorkAdapter.setCurTime(curTime);
                }
            }

            // count numbers the expandable cells from 1 across all groups. For example, group one
            // holding click, plain, click and group two holding click gives child positions 1, 2
            // and 3, at list indices 1, 3 and 5, with titles at indices 0 and 4.
            ArrayList<DataManagerCellModel> mList = new ArrayList<DataManagerCellModel>();
            int count = 0;

            // cell types: 0 = group title, 1 = expandable staff work, 2 = plain data
            for (DataListItem dataItem : result.getGroupList()) {
                DataManagerCellTitleViewModel titleViewModel = new DataManagerCellTitleViewModel();
                titleViewModel.setName(dataItem.getName());
                titleViewModel.setTips(dataItem.getTips());
                mList.add(new DataManagerCellModel(titleViewModel, 0));

                for(DataItem staffWorkItem : dataItem.getItemList()) {
                    // Only an exact "click" type becomes an expandable staff cell. A null type or
                    // any other type becomes a plain data cell.
                    if(staffWorkItem.getType() != null && staffWorkItem.getType().equals("click") ) {
                        StaffWorkModel staffWorkModel = new StaffWorkModel(staffWorkItem);
                        ++count;
                        staffWorkModel.setChildPosition(count);
                        mList.add(new DataManagerCellModel(staffWorkModel, 1));
                    } else {
                        mList.add(new DataManagerCellModel(staffWorkItem, 2));
                    }
                }
            }

            // The new list replaces the old one. After that, mShownKind records the kind of this
            // result, so that later expands use its dates.
            mStaffWorkAdapter.setArrayList(mList);
            mShownKind = kind;
            reportFullyDisplayed();
        }

    }

    class RequestOnlineDMStaffWorkTask extends AsyncTask<Void, Void, DataListItem> {
        String startDate = null;
        String endDate = null;
        String uid = null;
        int position = -1;
        DataManagerCellModel cell = null;

        /**
         * Copies the range for the shown kind. It also keeps the cell object found at the clicked
         * position in the current list, so that onPostExecute can tell whether the list was
         * replaced in the meantime. If the position is out of range, cell stays null.
         */
        public RequestOnlineDMStaffWorkTask(int type, String uid, int positon) {
            if(type == KINDS_DAY) {
                startDate = mStatDay;
                endDate = mStatDay;
            } else if (type == KINDS_WEEK) {
                startDate = mStartWeek;
                endDate = mEndWeek;
            } else if (type == KINDS_MONTH) {
                if(mDataMonth != null) {
                    startDate = mDataMonth.getStartDate();
                    endDate = mDataMonth.getEndDate();
                }
            }
            this.uid = uid;
            this.position = positon;
            ArrayList<DataManagerCellModel> items = mStaffWorkAdapter.getArrayList();
            if(positon < items.size()) {
                cell = items.get(positon);
            }
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingControl();
        }

        @Override
        protected DataListItem doInBackground(Void... params) {
            DataListItem result = null;
            try {
                // A null response, or any exception, leaves the result null, and onPostExecute
                // then makes no change.
                OceanServerResponse response =  BizAppUtil.getInstance().getNewStaffWork(startDate, endDate, uid);
                if(response != null) {
                    result = (DataListItem)response.getBody(DataListItem.class);
                }
            } catch (InvokeException e) {
                e.printStackTrace();
            } catch (ServerStatusException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(DataListItem result) {
            super.onPostExecute(result);
            dismisLoadingControl();
            if(isActivityAvaiable() == false) {
                return;
            }
            if(result == null) {
                return;
            }

            ArrayList<DataManagerCellModel> items = mStaffWorkAdapter.getArrayList();
            // The index comes from the expand click. The list may have changed since then, so the
            // cell at that index must still be the one that was clicked.
            if(position < items.size() && items.get(position) == cell) {
                DataManagerCellModel item = items.get(position);
                try {
                    // If the cell does not hold a StaffWorkModel, the cast throws. The error is
                    // printed, and the list stays as it was.
                    StaffWorkModel staffWorkModel = (StaffWorkModel) item.getObj();
                    staffWorkModel.setWorkDataItem(result);
                    // The whole list is redrawn so that the expanded cell shows its new work data.
                    mStaffWorkAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

    }
}
