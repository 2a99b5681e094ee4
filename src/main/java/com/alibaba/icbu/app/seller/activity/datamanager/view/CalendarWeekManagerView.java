/*
 * Vertical list of DataDate ranges from which one range is selected. setData loads the list into a
 * DataMonthManagerAdapter, and mDataPosition holds the selected index, passed to the adapter
 * through setPosition. Clicks, forwardDate and nextDate move the index. Each move reports the
 * range's start and end strings through changeData and then onclick; a click also hides the view.
 */
package com.alibaba.icbu.app.seller.activity.datamanager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.icbu.app.seller.activity.datamanager.adpater.DataMonthManagerAdapter;
import com.alibaba.icbu.app.seller.activity.datamanager.api.DataDate;

import java.util.ArrayList;
import java.util.List;

public class CalendarWeekManagerView extends LinearLayout implements AdapterView.OnItemClickListener {
    private Context mContext;

    private ListView mListView;

    private final int POSITION_NONE = -1;

    /**
     * Index into mList of the selected range. It starts at 0 and setData does not reset it.
     */
    private int mDataPosition = 0; // 用于获取当天

    private int mDataSize = 0;

    private List<DataDate> mList = new ArrayList<DataDate>();

    private DataMonthManagerAdapter mAdapter;

    public CalendarWeekManagerView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public CalendarWeekManagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public void init() {
        setOrientation(VERTICAL);

        mListView = new ListView(mContext);
        mListView.setDivider(null);
        addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, final long id) {
        // The clicked list position is used directly as the index into mList.
        mDataPosition = position;
        mAdapter.setPosition(mDataPosition);
        setVisibility(GONE);
        onChangePosition();
    }

    private void onChangePosition() {
        // The range check skips the callbacks when the index is outside 0 to mDataSize - 1, for
        // example -1 from setDefaultPostion2Last on an empty list.
        if (mCallBackDataChange != null && mDataPosition >= 0 && mDataPosition < mDataSize) {
            mAdapter.setPosition(mDataPosition);
            mCallBackDataChange.changeData(mList.get(mDataPosition).getStartDate(),
                                           mList.get(mDataPosition).getEndDate());
            mCallBackDataChange.onclick(mList.get(mDataPosition).getStartDate(),
                                        mList.get(mDataPosition).getEndDate());
        }
    }

    /**
     * A null list is ignored. Each call builds a new adapter, so setPosition calls before it are
     * lost; mDataPosition keeps its value.
     */
    public void setData(List<DataDate> list) {
        if (list != null) {
            mAdapter = new DataMonthManagerAdapter(mContext);
            mList = list;
            mDataSize = mList.size();
            mAdapter.addALL(mList);
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(this);
        }
    }

    /**
     * 判断是否可以向前
     */
    public boolean isCanForward() {
        return (mDataSize > 0 && mDataPosition > 0);
    }

    /**
     * 判断是否可以向后
     */
    public boolean isCanNext() {
        return (mDataSize > 0 && mDataPosition < mDataSize - 1);
    }

    /**
     * Needs setData to have run first, since mAdapter is only created there.
     */
    public void setDefaultPostion2Last() {
        mDataPosition = mDataSize - 1;
        mAdapter.setPosition(mDataPosition);
    }

    // 向前
    public void forwardDate() {
        if (isCanForward()) {
            mDataPosition--;
            onChangePosition();
            mAdapter.notifyDataSetChanged();
        }
    }

    //向后
    public void nextDate() {
        if (isCanNext()) {
            mDataPosition++;
            onChangePosition();
            mAdapter.notifyDataSetChanged();
        }
    }

    public interface CallBackDataChange {
        void changeData(String startTime, String endTime);

        void onclick(final String startTime, final String endTime);
    }

    private CallBackDataChange mCallBackDataChange; // 回调函数

    public void setCallBackDataChange(CallBackDataChange callBackDataChange) {
        mCallBackDataChange = callBackDataChange;
    }

    /**
     * Only the adapter is told; mDataPosition keeps its value, so forwardDate and nextDate carry
     * on from the last index.
     */
    public void eliminatePosition() {
        if (mAdapter != null) {
            mAdapter.eliminatePosition();
        }
    }

}
