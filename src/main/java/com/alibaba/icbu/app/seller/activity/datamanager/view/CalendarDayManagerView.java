/*
 * Month calendar picker that lays out the days from a DataDate's start date to its end date in up
 * to two seven-column grids and lets the user select one day. setData fills the first grid with
 * weekday labels, blank padding and the dates of the start month. If the range runs on into the
 * next month, setData fills the second grid with those dates under a month title. Each date cell
 * gets a running index from mDataSize, counted on across both grids, and mDataPosition holds the
 * selected index. Clicks, forwardDate and nextDate move that index and report the chosen
 * yyyy-MM-dd string through CallBackDataChange. Both grids use the same adapter class, which
 * highlights the cell whose index equals mDataPosition.
 */
package com.alibaba.icbu.app.seller.activity.datamanager.view;

import android.alibaba.support.util.DensityUtil;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.datamanager.api.DataDate;
import com.alibaba.icbu.app.seller.view.BaseCustomView;
import com.alibaba.icbu.app.seller.view.ScrollGridView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CalendarDayManagerView extends BaseCustomView implements AdapterView.OnItemClickListener {

    private TextView     mMonthTV;

    private TextView     mLineTV;

    private ScrollGridView      mBeforeSGV;                                        // 上部分
    private ScrollGridView      mAfterSGV;                                         // 下部分

    /**
     * Count of date cells built by the last setData. It also hands out each cell's index, so valid
     * indexes run from 0 to mDataSize - 1.
     */
    private int mDataSize; // 记录显示的数量

    /**
     * Marker for no selection; label cells keep it as their index, and getView, onItemClick and
     * checkData4DataPosition all skip it.
     */
    private final int POSITION_NONE = -1;

    /**
     * Selected index among the date cells of both grids, not a grid position. It starts at 0, the
     * first day, and setData does not reset it.
     */
    private int mDataPosition = 0; // 用于获取当天

    /**
     * Side length of every grid cell, set once in initBind and used for both width and height in
     * getView.
     */
    private int mWindowsRect; // 格子的宽度和高度

    public CalendarDayManagerView(Context context) {
        super(context);
    }

    public CalendarDayManagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalendarDayManagerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getInnerViewId() {
        return R.layout.view_calendar_data_manager;
    }

    @Override
    public void initBind(Context context) {
        mBeforeSGV = (ScrollGridView) innerView.findViewById(R.id.view_calendar_data_manager_before_gv);
        mAfterSGV = (ScrollGridView) innerView.findViewById(R.id.view_calendar_data_manager_after_gv);

        mMonthTV = (TextView) innerView.findViewById(R.id.view_calendar_data_manager_month_name_tv);
        mLineTV = (TextView) innerView.findViewById(R.id.view_calendar_data_manager_line_tv);

        // The cast requires the view's context to be an Activity. On a 1080px-wide screen where
        // 20dp is 60px, each cell is (1080 - 60) / 7 = 145px.
        mWindowsRect = (((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth() - DensityUtil.dip2px(
            mContext,
            20)) / 7;

        // Both grids send clicks to onItemClick, which reads the item from whichever adapter
        // fired.
        mBeforeSGV.setOnItemClickListener(this);
        mAfterSGV.setOnItemClickListener(this);

    }

    @Override
    public void setCustomAttributes(Context context, AttributeSet attrs) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Selects the last date cell, so call it after setData has set mDataSize. It neither redraws
     * the grids nor fires the callback.
     */
    public void setDefaultPostion2Last() {
        mDataPosition = mDataSize - 1;
    }

    /**
     * 整个月的日历类文件，需要传递天数，头天和末尾是哪些时间段
     */
    public void setData(DataDate date) {
        // A null date leaves the view as it was. Otherwise mDataSize goes back to 0, so indexes
        // restart at the first day of the range, while mDataPosition keeps its old value.
        if (date != null) {
            mDataSize = 0;
            // Both dates must be yyyy-MM-dd. If either fails to parse, the stack trace is printed
            // and neither grid is given a new adapter.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            ArrayList<ItemCalendarData> dataBefore = new ArrayList<ItemCalendarData>();
            // These seven Sunday-to-Saturday labels form the header row, so date cells start on
            // the second row of the first grid.
            dataBefore.add(new ItemCalendarData(ItemCalendarData.TYPE_LABEL,
                                                getString(R.string.data_manager_week_sunday)));
            dataBefore.add(new ItemCalendarData(ItemCalendarData.TYPE_LABEL,
                                                getString(R.string.data_manager_week_monday)));
            dataBefore.add(new ItemCalendarData(ItemCalendarData.TYPE_LABEL,
                                                getString(R.string.data_manager_week_tuesday)));
            dataBefore.add(new ItemCalendarData(ItemCalendarData.TYPE_LABEL,
                                                getString(R.string.data_manager_week_wednesday)));
            dataBefore.add(new ItemCalendarData(ItemCalendarData.TYPE_LABEL,
                                                getString(R.string.data_manager_week_thursday)));
            dataBefore.add(new ItemCalendarData(ItemCalendarData.TYPE_LABEL,
                                                getString(R.string.data_manager_week_friday)));
            dataBefore.add(new ItemCalendarData(ItemCalendarData.TYPE_LABEL,
                                                getString(R.string.data_manager_week_saturday)));

            Calendar canlendar = Calendar.getInstance();
            Date startDate = null;
            Date endDate = null;
            try {
                startDate = format.parse(date.getStartDate());
                endDate = format.parse(date.getEndDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (startDate != null && endDate != null) {
                // ... 用于判断当前月的年份和月份
                canlendar.setTime(startDate);
                // Year and month come from Date's own getters; isCurEffectDate compares with the
                // same getters, so the values only have to match each other.
                int startYear = canlendar.getTime().getYear();
                int startMonth = canlendar.getTime().getMonth();
                // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, the same order as the
                // header labels.
                int startWeek = canlendar.get(Calendar.DAY_OF_WEEK);

                // Adds startWeek - 1 blank cells so the first date sits under its weekday; a start
                // on a Wednesday (4) gives three blanks.
                for (int i = 1; i < startWeek; i++) {
                    dataBefore.add(new ItemCalendarData(
                        ItemCalendarData.TYPE_LABEL, ""
                    ));
                }

                // Adds one date cell per day and moves the calendar forward until a day leaves the
                // start month or passes endDate. The calendar is left on the first day not added,
                // which the steps below depend on.
                while (isCurEffectDate(dataBefore, canlendar, endDate, startYear, startMonth)) {
                    canlendar.add(Calendar.DATE, 1);
                }

                mBeforeSGV.setAdapter(new CalanderDataManagerAdapter(dataBefore));

                // 查看已经私自增加到下一个月了
                if (canlendar.getTime().getTime() > endDate.getTime()) {
                    mMonthTV.setVisibility(View.GONE);
                    mLineTV.setVisibility(View.GONE);
                    mAfterSGV.setAdapter(null);
                } else {
                    mMonthTV.setVisibility(View.VISIBLE);
                    mLineTV.setVisibility(View.VISIBLE);
                    // Calendar.MONTH counts from 0, so adding 1 gives the number shown before the
                    // month unit, for example 3 for March.
                    int month = canlendar.get(Calendar.MONTH) + 1;
                    mMonthTV.setText(month + getString(R.string.data_manager_month_unit));
                    ArrayList<ItemCalendarData> dataAfter = new ArrayList<ItemCalendarData>();

                    // The calendar now sits on the first day of the next month, so that day's
                    // weekday sets the blank padding, as for the first grid; this grid has no
                    // header labels.
                    int endWeek = canlendar.get(Calendar.DAY_OF_WEEK);
                    for (int i = 1; i < endWeek; i++) {
                        dataAfter.add(new ItemCalendarData(
                            ItemCalendarData.TYPE_LABEL, ""
                        ));
                    }

                    // The second grid filters on endDate's year and month, so it only fills when
                    // the day after the start month falls in endDate's month.
                    int endYear = endDate.getYear();
                    int endMonth = endDate.getMonth();


                    while (isCurEffectDate(dataAfter, canlendar, endDate, endYear, endMonth)) {
                        canlendar.add(Calendar.DATE, 1);
                    }

                    mAfterSGV.setAdapter(new CalanderDataManagerAdapter(dataAfter));
                }

            }
        }
    }

    /**
     * 判断是不是属于当前date的年和月份，是则加入列表
     */
    private boolean isCurEffectDate(ArrayList<ItemCalendarData> data_before,
                                    Calendar c,
                                    Date curDate,
                                    int curYear,
                                    int curMonth) {
        // Passing the year and month test and not being later than curDate puts curDate itself in
        // the range.
        Date xin = c.getTime();
        if (xin.getYear() == curYear && xin.getMonth() == curMonth && xin.getTime() <= curDate.getTime()) {
            // The cell gets the day number as text, the current mDataSize as index and the
            // yyyy-MM-dd string as its time. The post-increment gives the first day index 0.
            // Returning false ends the caller's loop without adding a cell.
            data_before.add(new ItemCalendarData(c.get(Calendar.DATE) + "", mDataSize++, getTime4Date(xin)));
            return true;
        }
        return false;
    }

    /**
     * Looks up a string resource through this view's Resources.
     */
    public String getString(int resId) {
        return getResources().getString(resId);
    }

    // 两个表格的点击事件是相通的
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ItemCalendarData data = (ItemCalendarData) parent.getAdapter().getItem(position);
        // Header labels, blanks and the day already selected are ignored, so picking the same day
        // again fires no callback.
        if (data.type == ItemCalendarData.TYPE_DATA && data.dataPosition != POSITION_NONE && data.dataPosition != mDataPosition) {
            mDataPosition = data.dataPosition;
            // Picking a day hides the view. The callback then gets the day's yyyy-MM-dd string,
            // first through changeData and then through onClick.
            setVisibility(GONE);
            if (mCallBackDataChange != null) {
                mCallBackDataChange.changeData(data.time);
                mCallBackDataChange.onClick(data.time);
            }
            notifyDataAdapterChanged();
        }
    }

    /**
     * Both methods receive the day as yyyy-MM-dd. A click calls both in that order; forwardDate
     * and nextDate reach only changeData, through the adapters.
     */
    public interface CallBackDataChange {
        void changeData(String date);

        void onClick(String date);
    }

    private CallBackDataChange mCallBackDataChange; // 回调函数

    public void setCallBackChange(CallBackDataChange callBackDataChange) {
        mCallBackDataChange = callBackDataChange;
    }

    // 向前
    public void forwardDate() {
        // Moves the selection back one day across both grids; at index 0 nothing happens.
        if (isCanForward()) {
            mDataPosition--;
            // The day is reported through changeData before the grids redraw the highlight.
            notifyChange();
            notifyDataAdapterChanged();
        }
    }

    //向后
    public void nextDate() {
        // Moves forward one day, up to mDataSize - 1; with 30 days built and index 29 selected,
        // nothing happens.
        if (isCanNext()) {
            mDataPosition++;
            notifyChange();
            notifyDataAdapterChanged();
        }
    }

    /**
     * 判断是否可以向前
     */
    public boolean isCanForward() {
        // False before any data (mDataSize 0), on the first day, and at -1 after
        // eliminatePosition.
        return (mDataSize > 0 && mDataPosition > 0);
    }

    /**
     * 判断是否可以向后
     */
    public boolean isCanNext() {
        // At -1 after eliminatePosition this is true whenever cells exist, and nextDate then moves
        // to index 0.
        return (mDataSize > 0 && mDataPosition < mDataSize - 1);
    }

    // 通知界面更新
    private void notifyDataAdapterChanged() {
        // Only redraws: getView picks the highlight from mDataPosition, so no item needs updating.
        // The casts rely on setData having set CalanderDataManagerAdapter instances.
        if (mBeforeSGV != null && mBeforeSGV.getAdapter() != null) {
            ((BaseAdapter) mBeforeSGV.getAdapter()).notifyDataSetChanged();
        }
        if (mAfterSGV != null && mAfterSGV.getAdapter() != null) {
            ((BaseAdapter) mAfterSGV.getAdapter()).notifyDataSetChanged();
        }
    }

    // 把时间转换成字符串
    private String getTime4Date(Date date) {
        // Returns null for a null date, otherwise the same yyyy-MM-dd form that setData parses.
        String time = null;
        if (date != null) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            time = format.format(date);
        }

        return time;
    }

    // 刷新数据
    private void notifyChange() {
        // Each adapter scans its own cells for the selected index. Indexes are unique across the
        // two grids, so changeData fires at most once per move.
        if (mBeforeSGV != null && mBeforeSGV.getAdapter() != null) {
            ((CalanderDataManagerAdapter) mBeforeSGV.getAdapter()).checkData4DataPosition(mDataPosition);
        }
        if (mAfterSGV != null && mAfterSGV.getAdapter() != null) {
            ((CalanderDataManagerAdapter) mAfterSGV.getAdapter()).checkData4DataPosition(mDataPosition);
        }

    }

    /**
     * Clears the selection so no cell is highlighted; onItemClick will then accept any date cell.
     */
    public void eliminatePosition() {
        mDataPosition = POSITION_NONE;
        notifyDataAdapterChanged();
    }

    /**
     * Holder stored in each cell's tag so a reused cell skips findViewById.
     */
    class MyHolder {
        TextView content;
    }

    /**
     * Adapter for one grid. It copies the given list's elements, so later changes to that list do
     * not reach it.
     */
    class CalanderDataManagerAdapter extends BaseAdapter {

        private ArrayList<ItemCalendarData> mList = new ArrayList<ItemCalendarData>();

        /**
         * 初始化适配器
         */
        public CalanderDataManagerAdapter(ArrayList<ItemCalendarData> mList) {
            if (this.mList == null) {
                this.mList = new ArrayList<ItemCalendarData>();
            }
            this.mList.addAll(mList);
        }

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyHolder holder;
            if (convertView == null) {
                holder = new MyHolder();
                // Cells are inflated without a parent and sized as mWindowsRect squares, so seven
                // fit across the width measured in initBind.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_calander_data_manager_view, null);
                holder.content = (TextView) convertView.findViewById(R.id.item_calander_data_manager_view_tv);
                convertView.setLayoutParams(new AbsListView.LayoutParams(mWindowsRect, mWindowsRect));
                convertView.setTag(holder);
            } else {
                holder = (MyHolder) convertView.getTag();
            }

            switch (mList.get(position).type) {
                case ItemCalendarData.TYPE_LABEL:
                    holder.content.setTextColor(getResources().getColor(R.color.data_manager_sub_title));
                    break;
                default:
                    holder.content.setTextColor(getResources().getColor(R.color.data_manager_title));
                    break;

            }

            holder.content.setText(mList.get(position).content);

            // Only the date cell whose index equals mDataPosition gets the blue background and
            // white text. Every other cell is reset, which is needed because cell views are
            // reused.
            if (mDataPosition != POSITION_NONE && mDataPosition == ((ItemCalendarData) getItem(position)).dataPosition && ((ItemCalendarData) getItem(position)).type == ItemCalendarData.TYPE_DATA) {
                holder.content.setBackgroundResource(R.drawable.bg_data_manager_calendar_blue);
                holder.content.setTextColor(getResources().getColor(R.color.white));
            } else {
                holder.content.setTextColor(getResources().getColor(R.color.color_value_9));
                holder.content.setBackgroundResource(R.color.transparent);
            }

            return convertView;
        }

        /**
         * 根据数据的位置来进行选择对应的数据
         */
        public void checkData4DataPosition(int dataPosition) {
            // Called by notifyChange. It only reports the matching day's time through changeData
            // and leaves the adapter unchanged; the loop stops at the first match because indexes
            // are unique.
            if (mList != null) {
                for (ItemCalendarData data : mList) {
                    if (data.type == ItemCalendarData.TYPE_DATA && dataPosition != POSITION_NONE && data.dataPosition == dataPosition) {
                        if (mCallBackDataChange != null) {
                            mCallBackDataChange.changeData(data.time);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * One grid cell: either a label or blank (TYPE_LABEL) with index POSITION_NONE and no time, or
     * a date (TYPE_DATA) with its running index and yyyy-MM-dd time.
     */
    class ItemCalendarData {
        public static final int TYPE_NONE  = -1;
        public static final int TYPE_LABEL = 0;
        public static final int TYPE_DATA  = 1;
        private int    type;                           // 类型
        private String content;                        // 控件显示的内容
        private int    dataPosition = POSITION_NONE;   // 仅仅用于类型为TYPE_DATA
        private String time;                           // 仅仅用于类型为TYPE_DATA

        public ItemCalendarData(int type, String content) {
            this.type = type;
            this.content = content;
        }

        /**
         * Date-cell constructor; the type is always set to TYPE_DATA.
         */
        public ItemCalendarData(String content, int position, String time) {
            this.type = TYPE_DATA;
            this.content = content;
            this.dataPosition = position;
            this.time = time;
        }
    }

}
