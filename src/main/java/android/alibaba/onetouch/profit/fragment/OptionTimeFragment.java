/*
 * Lets the user choose a time filter for a profits screen and hands the choice back to the hosting
 * activity as a result intent with the extras partitionStart, partitionEnd and partitionTime. The
 * mType value picks the mode: "history" offers all time or a single month from a month-only
 * picker, and "predict" offers all time or a custom start/end day range picked from two linked
 * date dialogs. The dialog callbacks write the shared fields mStartTime, mEndTime and mTime and
 * tighten the other dialog's bounds. A click or a month pick then finishes the activity and logs a
 * timeSelect analytics event, while the small Calendar helpers compute the millisecond bounds fed
 * to the pickers.
 */
package android.alibaba.onetouch.profit.fragment;

import android.alibaba.onetouch.R;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.intl.android.nirvanacoredpl.control.ButtonDPL;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * mType, mTime, mStartTime and mEndTime must be set through newInstance before the view is
 * created, because initView reads them to preselect the all-time or custom indicator.
 */
public class OptionTimeFragment extends FragmentParentBase implements View.OnClickListener {
    private View mRootView;
    private View mEmptyView;
    private TextView mEmptyViewText;
    private RelativeLayout mAllRl;
    private RelativeLayout mCustomRl;
    private RelativeLayout mStartRl;
    private RelativeLayout mEndRl;
    private ButtonDPL mConfirmBtn;
    private ImageView mAllIv;
    private ImageView mCustomIv;
    /**
     * Built in initView only for the matching mode: dialogMonth for history, and dialogStart and
     * dialogEnd for predict; the others stay null.
     */
    YearMonthDatePickerDialog dialogStart;
    YearMonthDatePickerDialog dialogEnd;
    YearMonthDatePickerDialog dialogMonth;
    private TextView mCustonTv;
    private TextView mStartTv;
    private TextView mEndTv;

    /**
     * type is later compared with equals, so it must not be null. time is "all", a yyyy-MM month
     * or empty, and the start and end values are yyyy-MM-dd strings or empty.
     */
    public static OptionTimeFragment newInstance(String type,String time,String startTime,String endTime){
        OptionTimeFragment fragment = new OptionTimeFragment();
        fragment.mType = type;
        fragment.mStartTime = startTime;
        fragment.mEndTime = endTime;
        fragment.mTime = time;
        return fragment;
    }

    /**
     * Sentinel stored in mTime and sent as partitionTime and timeValue when the user picks all
     * time.
     */
    public final String ALL_TIME = "all";
    public String mStartTime;
    public String mEndTime;
    public String mTime;
    public int mPageIndex=0;
    public int mPageSize=10;
    public boolean isUpPulling = false;
    public boolean isLoadFinish = false;
    public String mType = "";
    /**
     * Gate checked by every onDateSet listener. The cancel buttons clear it only for the duration
     * of dismiss(), so a date-set callback arriving inside that dismissal is skipped, and every
     * listener sets it back to true afterwards.
     */
    private boolean isBack = true;


    /**
     * The root must be inflated first because loadFromNet and initView both look up views in
     * mRootView. A ParseException from a malformed month in mTime is caught here and only printed,
     * leaving the screen partly set up.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_profit_option_time,container,false);
        mEmptyView = mRootView.findViewById(R.id.option_time_layout_no_item);
        mEmptyViewText = (TextView) mEmptyView.findViewById(R.id.id_title);
        mEmptyViewText.setText(getResources().getString(R.string.common_noitem));
        loadFromNet();
        try {
            initView();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return mRootView;
    }

    /**
     * Wires the views for the current mode, builds the picker dialogs and restores the previous
     * selection; it throws ParseException when a history mTime is not in yyyy-MM form.
     */
    public void initView() throws ParseException {
        mAllRl = (RelativeLayout) mRootView.findViewById(R.id.profit_option_time_all_rl);
        mAllIv = (ImageView) mRootView.findViewById(R.id.option_times_all_iv);
        mConfirmBtn = (ButtonDPL) mRootView.findViewById(R.id.time_confirm_btn);
        // Confirm starts disabled; the restore logic near the end enables it when a custom range
        // is already present.
        mConfirmBtn.setEnabled(false);
        mConfirmBtn.setOnClickListener(this);
        // Any of these three cases marks all time as the current choice: mTime already equal to
        // "all", a predict page with no start or end, or a history page with no month.
        if (ALL_TIME .equals(mTime)) {
            mAllIv.setVisibility(View.VISIBLE);
        }
        if (mType.equals("predict") && TextUtils.isEmpty(mStartTime) && TextUtils.isEmpty(mEndTime)){
            mAllIv.setVisibility(View.VISIBLE);
        }
        if (mType.equals("history") && TextUtils.isEmpty(mTime)){
            mAllIv.setVisibility(View.VISIBLE);
        }
        mAllRl.setOnClickListener(this);

        if (!TextUtils.isEmpty(mType)){
            if (mType.equals("history")){
                mCustomRl = (RelativeLayout) mRootView.findViewById(R.id.profit_option_time_custom_rl);
                mCustomIv = (ImageView) mRootView.findViewById(R.id.option_times_custom_title_iv);
                mCustonTv = (TextView) mRootView.findViewById(R.id.options_time_custom_title_tv);
                mCustonTv.setText(getResources().getString(R.string.otp_partner_profits_filter_time_month));
                mCustomRl.setOnClickListener(this);
                Calendar monthCalendar = Calendar.getInstance();

                // Month-only picker (noDay true). A pick is formatted as yyyy-MM with a
                // zero-padded 1-based month, so month index 8 becomes "-09" and index 9 becomes
                // "-10". The result is then returned immediately, with no confirm step.
                dialogMonth = new YearMonthDatePickerDialog(getContext(), 3, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        if (isBack){
                            if (month<9){
                                mTime = year + "-0" + (month + 1);
                            }else {
                                mTime = year + "-" + (month+1);
                            }
                            Intent partitionIntent = new Intent();
                            partitionIntent.putExtra("partitionStart", mStartTime);
                            partitionIntent.putExtra("partitionEnd", mEndTime);
                            partitionIntent.putExtra("partitionTime", mTime);
                            // Result code 0 with all three extras; start and end carry whatever
                            // values the fields hold at this point.
                            getActivity().setResult(0, partitionIntent);
                            finishActivity();
                            Map<String, String> configParam = new HashMap<String, String>(2);
                            configParam.put("pageType", "history");
                            configParam.put("timeValue", mTime);
                            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getContext().getPackageName(), "timeSelect", configParam, 0);
                        }
                        isBack = true;
                    }
                }, monthCalendar.get(Calendar.YEAR), monthCalendar.get(Calendar.MONTH), monthCalendar.get(Calendar.DAY_OF_MONTH), true);
                dialogMonth.setCancelable(true);
                dialogMonth.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (DialogInterface.BUTTON_NEGATIVE == which) {
                            isBack = false;
                            dialog.dismiss();
                            isBack = true;
                        }
                    }
                });
                // The month range runs from January 2016 (Calendar months are zero-based, so 0 is
                // January) up to the first day of the current month, which makes the current month
                // the latest selectable.
                dialogMonth.getDatePicker().setMinDate(getTimeStamp(2016,0,1,1));
                dialogMonth.getDatePicker().setMaxDate(getTimeStamp(monthCalendar.get(Calendar.YEAR), monthCalendar.get(Calendar.MONTH), 1, 2));
                mStartRl = (RelativeLayout) mRootView.findViewById(R.id.custom_time_start_rl);
                // History mode has no range rows; INVISIBLE hides them while keeping their space
                // in the layout.
                mStartRl.setVisibility(View.INVISIBLE);
                mEndRl = (RelativeLayout) mRootView.findViewById(R.id.custom_time_end_rl);
                mEndRl.setVisibility(View.INVISIBLE);

                // With a stored month, the custom indicator is shown and the month dialog opens
                // straight away; its date is moved to that month further down, after all dialogs
                // are built.
                if (TextUtils.isEmpty(mTime) || ALL_TIME.equals(mTime)){
                    mCustomIv.setVisibility(View.GONE);
                }else {
                    mCustomIv.setVisibility(View.VISIBLE);
                    dialogMonth.show();
                }

            }else if (mType.equals("predict")){
                mCustomRl = (RelativeLayout) mRootView.findViewById(R.id.profit_option_time_custom_rl);
                mCustomIv = (ImageView) mRootView.findViewById(R.id.option_times_custom_title_iv);
                mCustonTv = (TextView) mRootView.findViewById(R.id.options_time_custom_title_tv);
                mCustonTv.setText(getResources().getString(R.string.otp_partner_profits_filter_time_custom));
                mCustomRl.setOnClickListener(this);
                mStartRl = (RelativeLayout) mRootView.findViewById(R.id.custom_time_start_rl);
                mStartTv = (TextView) mRootView.findViewById(R.id.custom_time_start_content_text_view);
                mStartTv.setText(getResources().getString(R.string.otp_partner_profits_filter_please_select_tip));
                mStartRl.setOnClickListener(this);
                mStartRl.setVisibility(View.GONE);

                Calendar startCalendar = Calendar.getInstance();
                // Start-day picker. Its listener reads dialogEnd, which is assigned a few lines
                // below; that works because the listener runs only after the user picks a date.
                dialogStart = new YearMonthDatePickerDialog(getContext(), 3, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        if (isBack){
                            // Builds yyyy-MM-dd with zero padding, so month index 2 and day 7 give
                            // "-03-07".
                            if (month<9){
                                mStartTime = year + "-0" + (month+1);
                            }else {
                                mStartTime = year + "-" + (month+1);
                            }
                            if (day<10){
                                mStartTime = mStartTime + "-0" + day;
                            }else {
                                mStartTime = mStartTime + "-" + day;
                            }
                            mStartTv.setText(mStartTime);
                            // Confirm is usable only once both ends are set.
                            if (!TextUtils.isEmpty(mStartTime) && !TextUtils.isEmpty(mEndTime)) {
                                mConfirmBtn.setEnabled(true);
                            }else {
                                mConfirmBtn.setEnabled(false);
                            }
                            // Drops the end picker's earlier lower bound before the new one is
                            // applied.
                            dialogEnd.getDatePicker().setMinDate(0);
                            // The end must fall after the start. If the start is the month's last
                            // day, such as day 30 of a 30-day month, the end's minimum stays on
                            // that same day at 01:01, and its maximum is raised to 02:01 that day
                            // when it would otherwise lie below. Otherwise the minimum moves to
                            // the next day, so start day 12 gives minimum day 13.
                            if (getDaysByYearMonth(year, month) == day) {
                                if (getTimeStamp(year, month, day, 1) >= dialogEnd.getDatePicker().getMaxDate()) {
                                    dialogEnd.getDatePicker().setMaxDate(getTimeStamp(year, month, day, 2));
                                }
                                dialogEnd.getDatePicker().setMinDate(getTimeStamp(year, month, day, 1));
                            } else {
                                dialogEnd.getDatePicker().setMinDate(getTimeStamp(year, month, day + 1, 1));
                            }
                        }
                        isBack = true;
                    }
                }, startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DAY_OF_MONTH), false);
                dialogStart.setCancelable(true);
                dialogStart.setButton(DialogInterface.BUTTON_NEGATIVE,getResources().getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(DialogInterface.BUTTON_NEGATIVE==which){
                            isBack = false;
                            dialog.dismiss();
                            isBack = true;
                        }
                    }
                });
                // Both pickers are first limited to the current month: from its first day at
                // 01:01:01.001 to its last day at hour 2.
                dialogStart.getDatePicker().setMinDate(getMinDate());
                dialogStart.getDatePicker().setMaxDate(getMaxDate());

                mEndRl = (RelativeLayout) mRootView.findViewById(R.id.custom_time_end_rl);
                mEndTv = (TextView) mRootView.findViewById(R.id.custom_time_end_content_text_view);
                mEndTv.setText(getResources().getString(R.string.otp_partner_profits_filter_please_select_tip));
                mEndRl.setOnClickListener(this);
                mEndRl.setVisibility(View.GONE);
                Calendar endCalendar = Calendar.getInstance();

                // End-day picker, formatted like the start; it also needs dialogStart, which
                // exists by the time the user can pick.
                dialogEnd = new YearMonthDatePickerDialog(getContext(), 3, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        if (isBack){
                            if (month<9){
                                mEndTime = year + "-0" + (month+1);
                            }else {
                                mEndTime = year + "-" + (month+1);
                            }
                            if (day<10){
                                mEndTime = mEndTime + "-0" + day;
                            }else {
                                mEndTime = mEndTime + "-" + day;
                            }
                            mEndTv.setText(mEndTime);
                            if (!TextUtils.isEmpty(mStartTime) && !TextUtils.isEmpty(mEndTime)) {
                                mConfirmBtn.setEnabled(true);
                            }else {
                                mConfirmBtn.setEnabled(false);
                            }
                            // Both bounds of the start picker are reset before the new upper bound
                            // is applied.
                            dialogStart.getDatePicker().setMinDate(0);
                            dialogStart.getDatePicker().setMaxDate(getTimeStamp(2000,1,1,2));
                            // The start must fall before the end, so its maximum is the day before
                            // the end: end day 15 caps the start at day 14, 02:01. An end on day 1
                            // caps it at that same day, since the day before would lie before the
                            // start picker's first-of-month minimum.
                            if (day == 1) {
                                dialogStart.getDatePicker().setMaxDate(getTimeStamp(year, month, day, 2));
                            }else {
                                dialogStart.getDatePicker().setMaxDate(getTimeStamp(year, month, day - 1, 2));
                            }
                        }
                        isBack = true;
                    }
                }, endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH), endCalendar.get(Calendar.DAY_OF_MONTH), false);
                dialogEnd.setCancelable(true);
                dialogEnd.setButton(DialogInterface.BUTTON_NEGATIVE,getResources().getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(DialogInterface.BUTTON_NEGATIVE==which){
                            isBack = false;
                            dialog.dismiss();
                            isBack = true;
                        }
                    }
                });
                dialogEnd.getDatePicker().setMinDate(getMinDate());
                dialogEnd.getDatePicker().setMaxDate(getMaxDate());
            }
        }

        // Parses the stored yyyy-MM month as the first of that month and moves the month dialog to
        // it; a malformed value throws out of initView.
        if (mType.equals("history")) {
            if (!TextUtils.isEmpty(mTime) && !ALL_TIME.equals(mTime)) {
                String initDate = mTime+ "-01";
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date chosenDate = sdf.parse(initDate);
                Calendar cal = Calendar.getInstance();
                cal.setTime(chosenDate);
                dialogMonth.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), 1);
            }
        }

        // A saved range reopens in custom mode with both rows visible and their dates filled in.
        if (mType.equals("predict")){
            if (!TextUtils.isEmpty(mStartTime)){
                mStartTv.setText(mStartTime);
                mCustomIv.setVisibility(View.VISIBLE);
                mStartRl.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(mEndTime)){
                mEndTv.setText(mEndTime);
                mCustomIv.setVisibility(View.VISIBLE);
                mEndRl.setVisibility(View.VISIBLE);
            }
        }

        // Confirm is hidden while all time is selected and is shown enabled for an existing custom
        // range. History always hides it because a month pick returns at once.
        if (mAllIv.getVisibility()==View.VISIBLE){
            mConfirmBtn.setVisibility(View.GONE);
        }else if (mCustomIv.getVisibility()== View.VISIBLE){
            mConfirmBtn.setVisibility(View.VISIBLE);
            mConfirmBtn.setEnabled(true);
        }
        if (mType.equals("history")){
            mConfirmBtn.setVisibility(View.GONE);
        }


    }

    @Override
    public boolean isNeedDisplayNetworkUnavailable() {
        return true;
    }

    /**
     * Only checks connectivity and shows the base class's network-unavailable view over the root;
     * nothing is requested here.
     */
    public void loadFromNet() {
        if (!isNetworkConnected()) {
            displayNetworkUnavailable(mRootView);
            return;
        }
    }

    /**
     * Reveals the empty-state view found in onCreateView.
     */
    private void emptyView() {
        mEmptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Each branch compares view ids. The all-time and confirm branches end the activity with the
     * result, while the custom and row branches only change what is shown or open a dialog.
     */
    @Override
    public void onClick(View v) {
        // All time clears the range, stores "all" and returns at once. Predict logs pageType
        // "current", history logs "history", and any other type logs no pageType.
        if (v.getId() == R.id.profit_option_time_all_rl){
            mAllIv.setVisibility(View.VISIBLE);
            mCustomIv.setVisibility(View.GONE);
            mTime = ALL_TIME;
            mStartTime = "";
            mEndTime = "";
            mConfirmBtn.setEnabled(true);
            if(mType.equals("predict")){
                mStartTv.setText(mStartTime);
                mEndTv.setText(mEndTime);
            }
            Intent partitionTimeIntent = new Intent();
            partitionTimeIntent.putExtra("partitionStart", mStartTime);
            partitionTimeIntent.putExtra("partitionEnd", mEndTime);
            partitionTimeIntent.putExtra("partitionTime", mTime);
            getActivity().setResult(0, partitionTimeIntent);
            finishActivity();
            Map<String, String> configParam1 = new HashMap<String, String>(2);
            if (mType.equals("predict")){
                configParam1.put("pageType", "current");
            }else if (mType.equals("history")){
                configParam1.put("pageType", "history");
            }

            configParam1.put("timeValue", ALL_TIME);
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getContext().getPackageName(), "timeSelect", configParam1, 0);

        }else if(v.getId() == R.id.profit_option_time_custom_rl){
            // History clears all stored values and opens the month dialog; the result is sent from
            // that dialog's listener.
            if (mType.equals("history")){
                mCustomIv.setVisibility(View.VISIBLE);
                mAllIv.setVisibility(View.INVISIBLE);
                dialogMonth.show();
                mStartTime = "";
                mEndTime = "";
                mTime = "";
            }else if (mType.equals("predict")){
                mCustomIv.setVisibility(View.VISIBLE);
                mAllIv.setVisibility(View.INVISIBLE);
                mStartRl.setVisibility(View.VISIBLE);
                mEndRl.setVisibility(View.VISIBLE);
                mConfirmBtn.setVisibility(View.VISIBLE);
            }

        }else if (v.getId() == R.id.custom_time_start_rl){
            mAllIv.setVisibility(View.INVISIBLE);
            mCustomIv.setVisibility(View.VISIBLE);
            // The start picker's lower bound is set back to the first day of the current month
            // before it is shown.
            dialogStart.getDatePicker().setMinDate(1000000000);
            dialogStart.getDatePicker().setMinDate(getMinDate());
            dialogStart.show();
            // Clearing mTime makes the result describe only the day range; the end row does the
            // same.
            mTime = "";
        }else if (v.getId() == R.id.custom_time_end_rl){
            mAllIv.setVisibility(View.INVISIBLE);
            mCustomIv.setVisibility(View.VISIBLE);
            dialogEnd.show();
            mTime = "";
        }else if (v.getId() == R.id.time_confirm_btn){
            // Sends the chosen range with result code 0 and logs it with pageType "current";
            // partitionTime carries mTime as it stands, which the row clicks clear.
            Intent intent = new Intent();
            intent.putExtra("partitionStart", mStartTime);
            intent.putExtra("partitionEnd", mEndTime);
            intent.putExtra("partitionTime", mTime);
            getActivity().setResult(0, intent);
            finishActivity();
            Map<String, String> configParam1 = new HashMap<String, String>(3);
            configParam1.put("pageType", "current");
            configParam1.put("timeStart", mStartTime);
            configParam1.put("timeEnd", mEndTime);
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getContext().getPackageName(), "timeSelect", configParam1, 0);
        }

    }

    /**
     * Returns the number of days in the month by moving to day 1 and rolling the day field back by
     * one, which wraps to the last day without changing the month; month index 1 of a non-leap
     * year gives 28. Day 1 is set before any field is computed, so today's day, such as the 31st,
     * cannot push a short month into the next one.
     */
    public int getDaysByYearMonth(int year, int month) {

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DATE, 1);
        calendar.roll(Calendar.DATE, -1);
        int maxDate = calendar.get(Calendar.DATE);
        return maxDate;
    }

    /**
     * Date picker dialog whose title spells out the current choice with localized year, month and
     * optional day suffixes; depending on noDay, it also hides one column of the picker's nested
     * view tree.
     */
    public static class YearMonthDatePickerDialog extends DatePickerDialog {
        public boolean noDay;
        public Context mContext;

        public YearMonthDatePickerDialog(Context context, int theme, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth, boolean noDay) {
            super(context, theme, listener, year, monthOfYear, dayOfMonth);
            this.noDay = noDay;
            this.mContext = context;
            // The title uses the 1-based month, so index 0 is shown as 1.
            if (noDay) {
                setTitle(year + mContext.getResources().getString(R.string.otp_partner_profits_filter_time_year) + (monthOfYear + 1) + mContext.getResources().getString(R.string.otp_partner_profits_filter_time_month));
            }else {
                setTitle(year + mContext.getResources().getString(R.string.otp_partner_profits_filter_time_year) + (monthOfYear + 1) + mContext.getResources().getString(R.string.otp_partner_profits_filter_time_month) + dayOfMonth + mContext.getResources().getString(R.string.otp_partner_profits_filter_time_day));
            }
            // Hides one column of the spinner-style date picker
            if (noDay) {
                // Each level of the picker's nested view tree is checked for null before the third
                // child of the inner group is hidden.
                if (((ViewGroup) getDatePicker().getChildAt(0)) != null) {
                    if (((ViewGroup) ((ViewGroup) getDatePicker().getChildAt(0)).getChildAt(0)) != null) {
                        if (((ViewGroup) ((ViewGroup) getDatePicker().getChildAt(0)).getChildAt(0)).getChildAt(2) != null) {
                            ((ViewGroup) ((ViewGroup) getDatePicker().getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                // Same walk, but the first child of the inner group is hidden instead.
                if (((ViewGroup) getDatePicker().getChildAt(0)) != null) {
                    if (((ViewGroup) ((ViewGroup) getDatePicker().getChildAt(0)).getChildAt(0)) != null) {
                        if (((ViewGroup) ((ViewGroup) getDatePicker().getChildAt(0)).getChildAt(0)).getChildAt(0) != null) {
                            ((ViewGroup) ((ViewGroup) getDatePicker().getChildAt(0)).getChildAt(0)).getChildAt(0).setVisibility(View.GONE);
                        }
                    }
                }
            }
        }

        /**
         * Passes straight to the platform constructor; it sets neither noDay nor mContext and
         * applies no title or column change.
         */
        public YearMonthDatePickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
            super(context, listener, year, monthOfYear, dayOfMonth);
        }


        /**
         * Keeps the title in step with the spinner as the user scrolls, using the same format as
         * the constructor.
         */
        @Override
        public void onDateChanged(DatePicker view, int year, int month, int day) {
            super.onDateChanged(view, year, month, day);
            if (noDay) {
                setTitle(year + mContext.getResources().getString(R.string.otp_partner_profits_filter_time_year) + (month + 1) + mContext.getResources().getString(R.string.otp_partner_profits_filter_time_month));
            }else {
                setTitle(year + mContext.getResources().getString(R.string.otp_partner_profits_filter_time_year) + (month + 1) + mContext.getResources().getString(R.string.otp_partner_profits_filter_time_month) + day + mContext.getResources().getString(R.string.otp_partner_profits_filter_time_day));
            }
        }
    }

    /**
     * First day of the current month at 01:01:01.001, in epoch milliseconds; the small time offset
     * places the bound inside the day rather than at midnight.
     */
    public long getMinDate(){
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DATE,1);
        calendar.set(Calendar.HOUR_OF_DAY,1);
        calendar.set(Calendar.MINUTE,1);
        calendar.set(Calendar.SECOND,1);
        calendar.set(Calendar.MILLISECOND,1);
        Date date = calendar.getTime();
        return date.getTime();
    }
    /**
     * Last day of the current month at hour 2, keeping the current minutes, seconds and
     * milliseconds, so the value changes from call to call.
     */
    public long getMaxDate(){
        Calendar calendar = Calendar.getInstance();
        int days = getDaysByYearMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
        calendar.set(Calendar.DATE, days);
        calendar.set(Calendar.HOUR_OF_DAY,2);
        Date date = calendar.getTime();
        return date.getTime();
    }

    /**
     * Epoch milliseconds for the given day at hour:01:01.001 in the default time zone. The month
     * is zero-based and out-of-range days roll over, so day + 1 past a month's end lands on the
     * next month's first day. Callers use hour 1 for lower bounds and 2 for upper bounds, so a
     * range that starts and ends on the same day still has a gap.
     */
    public long getTimeStamp(int year, int month, int day, int hour){
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR,year);
        calendar.set(Calendar.MONTH,month);
        calendar.set(Calendar.DATE, day);
        calendar.set(Calendar.HOUR_OF_DAY,hour);
        calendar.set(Calendar.MINUTE,1);
        calendar.set(Calendar.SECOND,1);
        calendar.set(Calendar.MILLISECOND,1);
        Date date = calendar.getTime();
        return date.getTime();
    }



}
