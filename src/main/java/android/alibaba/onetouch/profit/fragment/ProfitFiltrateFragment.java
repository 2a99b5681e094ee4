/*
 * Builds and runs a filter form for profit records, shown as a list with text rows for order
 * number and client code and chooser rows for time, type and status. newInstance puts the starting
 * values into fields, and initData turns those fields into list rows. Text rows report edits
 * through dataChanged. Chooser rows open an activity whose request code is the row's contentType,
 * and onActivityResult writes the choice back into the fields and, through updateAdapter, into the
 * matching row. Confirming logs an analytics event, returns every filter value to the host
 * activity as extras and finishes it.
 */
package android.alibaba.onetouch.profit.fragment;

import android.alibaba.onetouch.R;
import android.alibaba.onetouch.profit.activity.OptionStatusActivity;
import android.alibaba.onetouch.profit.activity.OptionTimeActivity;
import android.alibaba.onetouch.profit.activity.OptionTypeActivity;
import android.alibaba.onetouch.profit.adapter.ProfitFiltrateAdapter;
import android.alibaba.onetouch.profit.sdk.pojo.ProfitFiltrateItem;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import com.alibaba.intl.android.nirvanacoredpl.control.ButtonDPL;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The fragment is its own item click listener and its own input change listener for the adapter.
 * mType picks the row set: "history" or "predict".
 */
public class ProfitFiltrateFragment extends FragmentParentBase implements ProfitFiltrateAdapter.InputContentChanged, View.OnClickListener, OnItemClickListener {
    public ArrayList<ProfitFiltrateItem> mOptionList;
    public ButtonDPL filtrateConfirmButton;
    public boolean isUpPulling = false;
    public ProfitFiltrateAdapter mProfitFiltrateAdapter;
    public RecyclerViewExtended mProfitFiltrateRecyclerView;
    public String mListType = "HISTORY";
    public String mType;
    public String mOrderNum = "";
    public String mBussinessType = "";
    public String mBussinessTypeName = "";
    public String mStatus = "";
    public String mStatusName = "";
    public String mCustomerCode = "";
    public String mPartitionStart = "";
    public String mPartitionEnd = "";
    public String mPartition = "";
    public View mEmptyView;
    public TextView mEmptyViewText;
    public View mRootView;

    /**
     * The arguments Bundle is attached empty, and every value is stored directly on a field.
     * partitionTime is a single time choice; partitionStart and partitionEnd hold a custom range
     * that initData only uses when partitionTime is empty or "all".
     */
    public static ProfitFiltrateFragment newInstance(String type, String orderNum, String businessType, String businessTypeName, String status, String statusName, String customerCode,String partitionTime, String partitionStart, String partitionEnd) {
        Bundle args = new Bundle();
        ProfitFiltrateFragment fragment = new ProfitFiltrateFragment();
        fragment.setArguments(args);
        fragment.mType = type;
        fragment.mOrderNum = orderNum;
        fragment.mBussinessType = businessType;
        fragment.mBussinessTypeName = businessTypeName;
        fragment.mStatus = status;
        fragment.mStatusName = statusName;
        fragment.mCustomerCode = customerCode;
        fragment.mPartition = partitionTime;
        fragment.mPartitionStart = partitionStart;
        fragment.mPartitionEnd = partitionEnd;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is made here, before onCreateView, so initView always has an adapter to hand
        // the list to.
        mProfitFiltrateAdapter = new ProfitFiltrateAdapter(getActivity());
        mProfitFiltrateAdapter.setOnItemClickListener(this);
        mProfitFiltrateAdapter.setInputContentChangedListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_profit_filtrate, container, false);
        mEmptyView = mRootView.findViewById(R.id.profit_filtrate_layout_no_item);
        mEmptyViewText = (TextView) mEmptyView.findViewById(R.id.id_title);
        mEmptyViewText.setText(getResources().getString(R.string.common_noitem));
        mProfitFiltrateRecyclerView = (RecyclerViewExtended) mRootView.findViewById(R.id.profit_filtrate_recycle_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mProfitFiltrateRecyclerView.setLayoutManager(layoutManager);
        mProfitFiltrateRecyclerView.setAdapter(mProfitFiltrateAdapter);
        // A padding header is added before any rows, so the first option row is not flush with the
        // top of the list.
        View dummyHeader = inflater.inflate(R.layout.header_recycle_view_padding, mProfitFiltrateRecyclerView, false);
        mProfitFiltrateRecyclerView.addHeaderView(dummyHeader);
        filtrateConfirmButton=(ButtonDPL)mRootView.findViewById(R.id.filtrate_confirm_btn);
        // The confirm button stays hidden until initView has a list to show.
        filtrateConfirmButton.setVisibility(View.GONE);
        filtrateConfirmButton.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 filtrateConfirm();
             }
        });
        initView();
        return mRootView;
    }

    /**
     * Builds rows only when none exist, so rows that already hold edited contents survive the view
     * being recreated. resetView clears the list first to force a rebuild.
     */
    public void initView() {
        if(mOptionList==null || mOptionList.size()<=0){
            initData();
        }
        // The list stays null when mType is empty or is neither "history" nor "predict". The form
        // then shows no rows and keeps the button hidden; emptyView does nothing, so the empty
        // view keeps its layout visibility.
        if (mOptionList != null) {
            mEmptyView.setVisibility(View.GONE);
            if (mProfitFiltrateAdapter != null) {
                mProfitFiltrateAdapter.setArrayList(mOptionList);
                filtrateConfirmButton.setVisibility(View.VISIBLE);
            }
        }else{
            emptyView();
        }
        // isUpPulling is cleared here, and nothing else in this class sets it.
        isUpPulling = false;
    }

    public void resetView() {
        mOptionList = null;
        mOrderNum = "";
        mBussinessType = "";
        // The name fields are reset to the "all" label rather than to an empty string, so the
        // rebuilt type and status rows read "all". The code fields behind them stay empty.
        mBussinessTypeName = getResources().getString(R.string.otp_partner_profits_filter_default_all);
        mStatus = "";
        mStatusName = getResources().getString(R.string.otp_partner_profits_filter_default_all);
        mCustomerCode = "";
        mPartitionStart = "";
        mPartitionEnd = "";
        mPartition = "";
        initView();
    }

    /**
     * Returns and also stores the rows. An unknown mType leaves any previous mOptionList
     * unchanged.
     */
    public ArrayList<ProfitFiltrateItem> initData() {
        if(!TextUtils.isEmpty(mType)){
            String partitionTime = "";
            // The time row text comes from one of three cases. A month choice such as "M" shows as
            // "M". "all" or empty with start S and end E shows as S, then the "until" string, then
            // E. If either range end is missing, the row content is empty.
            if(TextUtils.isEmpty(mPartition) || "all".equals(mPartition)){
                if(!TextUtils.isEmpty(mPartitionEnd) && !TextUtils.isEmpty(mPartitionStart)){
                    partitionTime = mPartitionStart + getResources().getString(R.string.otp_partner_profits_filter_time_until) + mPartitionEnd;
                }
            }else{
                partitionTime = mPartition;
            }
            // The last number on each row (6, 7, 3, 4, 5) is the code that dataChanged,
            // onItemClick and updateAdapter compare against. Rows marked 1 in the second-to-last
            // place are the text input rows that onItemClick skips.
            if(mType.equals("history")){
                mOptionList = new ArrayList<ProfitFiltrateItem>(Arrays.asList(
                        ProfitFiltrateItem.newInstance(getResources().getString(R.string.otp_partner_profits_filter_order_number), mOrderNum, getResources().getString(R.string.otp_partner_profits_filter_order_number_tip),
                                true, 1, 6),
                        ProfitFiltrateItem.newInstance(getResources().getString(R.string.otp_partner_profits_filter_client_code), mCustomerCode, getResources().getString(R.string.otp_partner_profits_filter_client_code_tip),
                                true, 1, 7),
                        ProfitFiltrateItem.newInstance(getResources().getString(R.string.otp_partner_profits_filter_profit_time), partitionTime, getResources().getString(R.string.otp_partner_profits_filter_default_all), true,
                                2, 3),
                        ProfitFiltrateItem.newInstance(getResources().getString(R.string.otp_partner_profits_filter_type), mBussinessTypeName, getResources().getString(R.string.otp_partner_profits_filter_default_all), true,
                                2, 4),
                        ProfitFiltrateItem.newInstance(getResources().getString(R.string.otp_partner_profits_filter_status), mStatusName, getResources().getString(R.string.otp_partner_profits_filter_default_all),
                                true, 2, 5)));
            }else if(mType.equals("predict")){
                // The predict form has the same first four rows but no status row, so a status
                // chooser can only be reached from the history form.
                mOptionList = new ArrayList<ProfitFiltrateItem>(Arrays.asList(
                        ProfitFiltrateItem.newInstance(getResources().getString(R.string.otp_partner_profits_filter_order_number), mOrderNum, getResources().getString(R.string.otp_partner_profits_filter_order_number_tip),
                                true, 1, 6),
                        ProfitFiltrateItem.newInstance(getResources().getString(R.string.otp_partner_profits_filter_client_code), mCustomerCode, getResources().getString(R.string.otp_partner_profits_filter_client_code_tip),
                                true, 1, 7),
                        ProfitFiltrateItem.newInstance(getResources().getString(R.string.otp_partner_profits_filter_profit_time), partitionTime, getResources().getString(R.string.otp_partner_profits_filter_default_all), true,
                                2, 3),
                        ProfitFiltrateItem.newInstance(getResources().getString(R.string.otp_partner_profits_filter_type), mBussinessTypeName, getResources().getString(R.string.otp_partner_profits_filter_default_all), true,
                                2, 4)
                        ));
            }
        }
        return mOptionList;
    }

    /**
     * Analytics and the result Intent use different key names for the same values: "businessType"
     * versus "bussinessType", and "statusCode" versus "status". Only the Intent carries the
     * display names for type and status.
     */
    public void filtrateConfirm(){
        Map<String, String> confirmParam = new HashMap<String, String>(8);
        // "predict" is reported as pageType "current". Any other mType leaves pageType out of the
        // event.
        if(mType.equals("predict")){
            confirmParam.put("pageType", "current");
        }else if(mType.equals("history")){
            confirmParam.put("pageType", "history");
        }
        confirmParam.put("orderNum", mOrderNum);
        confirmParam.put("businessType", mBussinessType);
        confirmParam.put("statusCode", mStatus);
        confirmParam.put("customerCode", mCustomerCode);
        confirmParam.put("timeStart", mPartitionStart);
        confirmParam.put("timeEnd", mPartitionEnd);
        confirmParam.put("timeMonth", mPartition);
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getContext().getPackageName(), "filtrateConfirm", confirmParam, 0);
        Intent intent = new Intent();
        intent.putExtra("orderNum", mOrderNum);
        intent.putExtra("bussinessType", mBussinessType);
        intent.putExtra("bussinessTypeName", mBussinessTypeName);
        intent.putExtra("status", mStatus);
        intent.putExtra("statusName", mStatusName);
        intent.putExtra("customerCode", mCustomerCode);
        intent.putExtra("partitionStart", mPartitionStart);
        intent.putExtra("partitionEnd", mPartitionEnd);
        intent.putExtra("partitionTime", mPartition);
        // The host activity receives these extras with result code 0, then finishFinishActivity
        // closes the screen.
        getActivity().setResult(0, intent);
        finishActivity();
    }

    public void emptyView() {
    }

    @Override
    public void dataChanged(String inputContent, int itemType) {
        // 6: order number input, 7: client code input
        if(itemType == 6){
            mOrderNum = inputContent;
        }else if(itemType == 7){
            mCustomerCode = inputContent;
        }
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * position indexes mOptionList directly, so it must match the row order that initData built.
     */
    @Override
    public void onItemClick(View view, int position) {
        ProfitFiltrateItem item = mOptionList.get(position);
        Intent intent;
        // type 1 items are text inputs and open no option screen
        if(item != null && item.type != 1){
            switch (item.contentType){
                case 3:
                    intent = new Intent(getActivity(), OptionTimeActivity.class);
                    intent.putExtra("flag",mType);
                    intent.putExtra("partitionTime",mPartition);
                    intent.putExtra("partitionStart",mPartitionStart);
                    intent.putExtra("partitionEnd",mPartitionEnd);
                    // The request code equals the row's contentType, so onActivityResult and
                    // updateAdapter can use the same number to find the row.
                    startActivityForResult(intent, 3);
                    break;
                case 4:
                    intent = new Intent(getActivity(), OptionTypeActivity.class);
                    intent.putExtra("bussinessType", mBussinessType);
                    startActivityForResult(intent, 4);
                    break;
                case 5:
                    intent = new Intent(getActivity(), OptionStatusActivity.class);
                    intent.putExtra("status", mStatus);
                    startActivityForResult(intent, 5);
                    break;
            }
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data != null){
            switch (requestCode){
                case 3:
                    // getStringExtra returns null for an extra the chooser did not set, so a
                    // missing key sets that field to null.
                    mPartitionStart = data.getStringExtra("partitionStart");
                    mPartitionEnd = data.getStringExtra("partitionEnd");
                    mPartition = data.getStringExtra("partitionTime");
                    // This repeats the label logic of initData, but falls back to the "all" label
                    // instead of empty text. For example, an "all" choice with no range shows
                    // "all".
                    if(TextUtils.isEmpty(mPartition) || "all".equals(mPartition)){
                        if(!TextUtils.isEmpty(mPartitionStart) && !TextUtils.isEmpty(mPartitionEnd)){
                            updateAdapter(3, mPartitionStart + getResources().getString(R.string.otp_partner_profits_filter_time_until) + mPartitionEnd);
                            // Return instead of break, because the range label has already been
                            // applied and the fallback below must be skipped.
                            return;
                        }
                        updateAdapter(3, getResources().getString(R.string.otp_partner_profits_filter_default_all));
                    }else{
                        updateAdapter(3, mPartition);
                    }
                    break;
                case 4:
                    mBussinessType = data.getStringExtra("bussinessType");
                    mBussinessTypeName = data.getStringExtra("bussinessTypeName");
                    updateAdapter(4, mBussinessTypeName);
                    break;
                case 5:
                    mStatus = data.getStringExtra("status");
                    mStatusName = data.getStringExtra("statusName");
                    updateAdapter(5, mStatusName);
                    break;
            }
        }
    }

    /**
     * The row is changed in place, so the set call stores the same object again. Every row whose
     * contentType matches gets the new text. notifyDataSetChanged then redraws the whole list,
     * even when mOptionList is null.
     */
    public void updateAdapter(int itemType, String itemContent) {
        if (mOptionList != null) {
            int i = 0;
            ArrayList<ProfitFiltrateItem> optionItemForAdapterList = mOptionList;
            for (; i < optionItemForAdapterList.size(); i++) {
                if(optionItemForAdapterList.get(i).contentType == itemType){
                    ProfitFiltrateItem updateData = mOptionList.get(i);
                    updateData.itemContent = itemContent;
                    mOptionList.set(i, updateData);
                }
            }
        }
        mProfitFiltrateAdapter.notifyDataSetChanged();
    }
}
