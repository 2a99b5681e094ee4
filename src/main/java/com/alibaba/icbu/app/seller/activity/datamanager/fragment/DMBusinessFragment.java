/*
 * Shows one day's business statistics in a fragment. The date range and unit label arrive as
 * arguments. After the view is created, the day picker is set up and a background task loads the
 * selected date. The task flattens the response into cell models for the adapter: a title cell
 * (type 0) for each group, then item cells. Items with recent-day data become expandable cells
 * (type 1) and the rest are plain cells (type 2). The expanded cell is tracked by its item id in
 * mExpandItemId, which the expand callback and the loader both read and write. When the picker
 * reports a new date, the fragment stores it, updates the header and reloads.
 */
package com.alibaba.icbu.app.seller.activity.datamanager.fragment;

import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.datamanager.IDataManagerCellClickListener;
import com.alibaba.icbu.app.seller.activity.datamanager.adpater.BusinessEffectAdapter;
import com.alibaba.icbu.app.seller.activity.datamanager.api.DataDate;
import com.alibaba.icbu.app.seller.activity.datamanager.api.DataGroupList;
import com.alibaba.icbu.app.seller.activity.datamanager.api.DataItem;
import com.alibaba.icbu.app.seller.activity.datamanager.api.DataListItem;
import com.alibaba.icbu.app.seller.activity.datamanager.pojo.DataManagerCellModel;
import com.alibaba.icbu.app.seller.activity.datamanager.pojo.DataManagerCellTitleViewModel;
import com.alibaba.icbu.app.seller.activity.datamanager.view.CalendarDayManagerView;
import com.alibaba.icbu.app.seller.sdk.biz.BizAppUtil;
import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;

import java.util.ArrayList;

public class DMBusinessFragment extends FragmentParentBase implements View.OnClickListener {

    private CalendarDayManagerView mDayManagerView;
    private TextView mTimeTV;
    private TextView mForwardTV;
    private TextView mNextTV;
    private ImageView mArrowIV;
    private RecyclerViewExtended mRcDataList;
    private BusinessEffectAdapter mDataAdapter;

    /**
     * Date currently shown. It starts as the end date of mDataDate and is replaced by each date
     * the picker reports through changeData.
     */
    private String mStatDate;
    private String mUnitStr;
    /**
     * Item id of the expanded cell. It is kept across reloads, so the same item stays expanded
     * when a new date loads, if the new data contains that id.
     */
    private String mExpandItemId;
    private DataDate mDataDate;

    public static Fragment newInstance(DataDate data, String unit) {
        Fragment fragment = new DMBusinessFragment();

        Bundle bundle = new Bundle();
        // A null range or an empty unit is left out of the bundle, so the matching argument reads
        // back as null in onViewCreated.
        if (data != null) {
            bundle.putSerializable("key_data", data);
        }
        if (!TextUtils.isEmpty(unit)) {
            bundle.putString("key_unit", unit);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is not attached here because the fragment framework attaches the returned view
        // itself.
        View rootView = inflater.inflate(R.layout.fg_dm_business, container, false);
        mDayManagerView = (CalendarDayManagerView) rootView.findViewById(R.id.fg_dm_day_manager);
        mForwardTV = (TextView) rootView.findViewById(R.id.fg_dm_business_forward_tv);
        mNextTV = (TextView) rootView.findViewById(R.id.fg_dm_business_title_next_tv);
        mArrowIV = (ImageView) rootView.findViewById(R.id.fg_dm_business_title_label_iv);
        mTimeTV = (TextView) rootView.findViewById(R.id.fg_dm_business_title_tv);

        //business data
        mRcDataList = (RecyclerViewExtended) rootView.findViewById(R.id.id_rv_data_list_fg_dm_business);
        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        mRcDataList.setLayoutManager(lm);
        mDataAdapter = new BusinessEffectAdapter(getActivity(), new IDataManagerCellClickListener() {
            @Override
            public void onExpendData(int postion, String keyItemId) {
                // An empty id keeps the previous selection, so the loop below only re-applies the
                // current expanded cell.
                if (!TextUtils.isEmpty(keyItemId)) {
                    mExpandItemId = keyItemId;
                }
                // Only type 1 cells hold a DataItem. Each checked cell collapses with a fold
                // animation but no chart animation, then the cell whose id matches is expanded
                // with both. Example: A is checked and B is tapped, so A folds and B unfolds and
                // draws its chart. Tapping A again unchecks it and then checks it again, so it
                // stays expanded.
                for (DataManagerCellModel model : mDataAdapter.getArrayList()) {
                    if (model.getCellType() == 1) {
                        try {
                            DataItem item = (DataItem) model.getObj();
                            if (model.isChecked()) {
                                model.setChecked(false);
                                model.setIfNeedFoldAnim(true);
                                model.setIfNeedChartAnim(false);
                            }
                            if (mExpandItemId.equals(item.getItemId())) {
                                model.setChecked(true);
                                model.setIfNeedFoldAnim(true);
                                model.setIfNeedChartAnim(true);
                            }
                        } catch (Exception e) {
                            // A cell whose object cannot be read as a DataItem is skipped, and the
                            // other cells are still updated.
                            e.printStackTrace();
                        }
                    }
                }
                // The adapter is notified once, after every flag is set, so the collapse and the
                // expand animate in the same pass.
                mDataAdapter.customNotifyDataChanged();
            }
        });
        // Starts empty so the first load picks the first expandable item, and so the comparison in
        // the callback always has a string to call equals on.
        mExpandItemId = "";
        mRcDataList.setAdapter(mDataAdapter);
        //click event
        rootView.findViewById(R.id.fg_dm_business_title_expand_ll).setOnClickListener(this);
        mForwardTV.setOnClickListener(this);
        mNextTV.setOnClickListener(this);
        mDayManagerView.setOnClickListener(this);
        return rootView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (null != getArguments()) {
            mDataDate = (DataDate) getArguments().getSerializable("key_data");
            mUnitStr = getArguments().getString("key_unit");

            // This runs before mStatDate is set, so the header is written again further down.
            refreshTimeUI();
        }
        if (mDataDate != null) {
            // The first date shown is the end of the given range.
            mStatDate = mDataDate.getEndDate();
        }
        mForwardTV.setText(getString(R.string.data_manager_forward_day));
        mNextTV.setText(getString(R.string.data_manager_next_day));

        mDayManagerView.setData(mDataDate);
        mDayManagerView.setCallBackChange(new CalendarDayManagerView.CallBackDataChange() {
            @Override
            public void changeData(String statDate) {
                // The steps run in this order: store the date, close the picker, update the header
                // and arrow colours, then load data for the new date.
                mStatDate = statDate;
                hideDayManager();
                refreshTimeUI();
                updateForwardAndNextUI();
                requestOnlineBusiness();
            }

            @Override
            public void onClick(String statDate) {
                // Only the analytics event is sent here; a date change arrives through changeData.
                AnalyticsTrackerUtil.onAnalyticsTrackEventSPM(getPageInfo(), "choose_day", null, 0);

            }
        });
        mDayManagerView.setDefaultPostion2Last();
        // Writes the header again now that mStatDate holds the end date.
        refreshTimeUI();
        updateForwardAndNextUI();
        // First load, for the initial date.
        requestOnlineBusiness();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fg_dm_business_title_expand_ll: {
                refreshExpandLogic();
            }
            break;
            case R.id.fg_dm_business_forward_tv: {
                // Forward and next move the picker's date and recolour the arrows; this branch
                // requests no data itself.
                if (mDayManagerView == null) {
                    return;
                }
                mDayManagerView.forwardDate();
                updateForwardAndNextUI();
                AnalyticsTrackerUtil.onAnalyticsTrackEventSPM(getPageInfo(), "pre_day", null, 0);
            }
            break;
            case R.id.fg_dm_business_title_next_tv: {
                if (mDayManagerView == null) {
                    return;
                }
                mDayManagerView.nextDate();
                updateForwardAndNextUI();
                AnalyticsTrackerUtil.onAnalyticsTrackEventSPM(getPageInfo(), "next_day", null, 0);
            }
            break;
            case R.id.fg_dm_day_manager:
                // Tapping the picker area closes it.
                hideDayManager();
                break;
        }
    }


    public void hideDayManager() {
        // Hides the picker only if it is visible, but always resets the arrow icon so the icon
        // matches the picker state.
        if (mDayManagerView.getVisibility() == View.VISIBLE) {
            mDayManagerView.setVisibility(View.GONE);
        }
        refreshLayoutUI();
    }

    public void requestOnlineBusiness() {
        // The task copies mStatDate when it is built, so its title cells carry that date even if
        // the field changes before the response arrives.
        new RequestOnlineDMBusinessTask(mStatDate).execute(2);
    }

    /**
     * 更新选择时间的箭头的颜色
     */
    private void updateForwardAndNextUI() {
        if (mNextTV == null || mForwardTV == null) {
            return;
        }
        // Each arrow is blue when the picker can move in that direction and gray otherwise.
        if (mDayManagerView.isCanForward()) {
            mForwardTV.setTextColor(getResources().getColor(R.color.data_manager_blue));
        } else {
            mForwardTV.setTextColor(getResources().getColor(R.color.data_manager_gray));
        }
        if (mDayManagerView.isCanNext()) {
            mNextTV.setTextColor(getResources().getColor(R.color.data_manager_blue));
        } else {
            mNextTV.setTextColor(getResources().getColor(R.color.data_manager_gray));
        }
    }

    /**
     * 收缩数据时间选择的按钮
     */
    private void refreshExpandLogic() {
        // Toggles the picker and logs whether it was opened or closed.
        if (mDayManagerView.getVisibility() == View.VISIBLE) {
            mDayManagerView.setVisibility(View.GONE);
            AnalyticsTrackerUtil.onAnalyticsTrackEventSPM(getPageInfo(), "day_picker_close", null, 0);
        } else {
            mDayManagerView.setVisibility(View.VISIBLE);
            AnalyticsTrackerUtil.onAnalyticsTrackEventSPM(getPageInfo(), "day_picker_open", null, 0);
        }
        refreshLayoutUI();
    }

    private void refreshLayoutUI() {
        if (mDayManagerView.getVisibility() == View.VISIBLE) {
            // The arrow points down while the picker is open and up while it is closed.
            mArrowIV.setImageResource(R.drawable.ic_arrow_gray_down);
        } else {
            mArrowIV.setImageResource(R.drawable.ic_arrow_gray_up);
        }
    }

    private void refreshTimeUI() {
        // Builds the header as the date followed by the unit in brackets, for example date D and
        // unit U give "D(U)".
        mTimeTV.setText(mStatDate + "(" + mUnitStr + ")");
    }


    @Override
    public PageTrackInfo getPageInfo() {
        // The tracking info is created once and reused for every analytics event on this page.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("DM_BusinessStats");
            mPageTrackInfo.setSpmId("a271x.8127120");
        }
        return mPageTrackInfo;
    }

    /**
     * 请求近期相关多维信息
     */
    class RequestOnlineDMBusinessTask extends AsyncTask<Void, Void, DataGroupList> {
        private String statDate;

        public RequestOnlineDMBusinessTask(String statDate) {
            this.statDate = statDate;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingControl();
        }

        @Override
        protected DataGroupList doInBackground(Void... params) {
            DataGroupList dataGroupList = null;
            try {
                // Any failure yields null. onPostExecute then clears the current list.
                dataGroupList = BizAppUtil.getInstance().getNewBusinessEffect(statDate)
                        .getBody(DataGroupList.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return dataGroupList;
        }

        @Override
        protected void onPostExecute(DataGroupList dataGroupList) {
            super.onPostExecute(dataGroupList);
            // The loading indicator is dismissed before the activity check, so it is not left
            // showing when the screen is gone.
            dismisLoadingControl();

            if (!isActivityAvaiable()) {
                return;
            }
            if (dataGroupList == null) {
                // The earlier day's cells are cleared so they are not shown under this date.
                if (mDataAdapter != null) {
                    mDataAdapter.setArrayList(new ArrayList());
                }
                return;
            }

            if (mDataAdapter != null) {
                // The adapter's current-time text is built from the fragment fields, while the
                // title cells use the date the task was created with.
                mDataAdapter.setCurTime(mStatDate + "(" + mUnitStr + ")");
            }
            //转换
            ArrayList arrayList = new ArrayList();
            // Example: group G with item X, which has three recent days, and item Y, which has
            // none, becomes [title G (0), X (1), Y (2)].
            for (DataListItem listItem : dataGroupList.getGroupList()) {
                DataManagerCellTitleViewModel titleModel = new DataManagerCellTitleViewModel();
                titleModel.setName(listItem.getName());
                titleModel.setDate(statDate);
                titleModel.setTips(listItem.getTips());
                arrayList.add(new DataManagerCellModel<>(titleModel, 0));

                for (DataItem item : listItem.getItemList()) {
                    if (item.getRecentDays() != null && item.getRecentDays().size() > 0) {
                        DataManagerCellModel model = new DataManagerCellModel<>(item, 1);
                        // If no item has been chosen yet, the first expandable item with a
                        // non-empty id becomes the expanded one. If the kept id is absent from
                        // this day's data, no cell starts expanded.
                        if (TextUtils.isEmpty(mExpandItemId) && !TextUtils.isEmpty(item.getItemId())) {
                            mExpandItemId = item.getItemId();
                        }
                        if (!TextUtils.isEmpty(mExpandItemId) && mExpandItemId.equals(item.getItemId())) {
                            model.setChecked(true);
                            // On a fresh list the chart animates but there is no fold animation,
                            // since no cell is collapsing.
                            model.setIfNeedFoldAnim(false);
                            model.setIfNeedChartAnim(true);
                        }
                        arrayList.add(model);
                    } else {
                        arrayList.add(new DataManagerCellModel<>(item, 2));
                    }
                }

            }
            if (mDataAdapter != null) {
                mDataAdapter.setArrayList(arrayList);
            }

            // Full display is reported only after a successful load; the null path returns before
            // reaching this point.
            reportFullyDisplayed();
        }
    }
}
