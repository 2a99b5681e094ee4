/*
 * Shows one data-manager list cell as a card with a metric's value, title and growth rate, plus a
 * foldable panel of peer averages and a line chart of recent days. setViewDataModel binds a
 * DataManagerCellModel and fills the header. For foldable cells it also fills the panel, measures
 * it to get its open height, builds the chart, then calls expand or collapse according to the
 * model's checked flag. A header tap flips that flag: unchecking collapses here, while checking
 * only notifies the listener. Expand and collapse share one rotation animator for the arrow and
 * animate the container height between 0 and the measured height.
 */
package com.alibaba.icbu.app.seller.view;

import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.DensityUtil;
import android.alibaba.support.util.DeviceUtil;
import android.alibaba.support.util.LazyObject;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import androidx.cardview.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.datamanager.IDataManagerCellClickListener;
import com.alibaba.icbu.app.seller.activity.datamanager.api.DataItem;
import com.alibaba.icbu.app.seller.activity.datamanager.api.RecentDay;
import com.alibaba.icbu.app.seller.activity.datamanager.pojo.DataManagerCellModel;
import com.alibaba.icbu.app.seller.util.func.NumberUtil;
import com.alibaba.icbu.app.seller.view.linechart.AxisValue;
import com.alibaba.icbu.app.seller.view.linechart.Line;
import com.alibaba.icbu.app.seller.view.linechart.LineChartData;
import com.alibaba.icbu.app.seller.view.linechart.LineChartView;
import com.alibaba.icbu.app.seller.view.linechart.PointValue;
import com.alibaba.icbu.app.seller.view.linechart.Viewport;

import java.util.ArrayList;
import java.util.List;

public class BusinessFoldAnimView extends FrameLayout implements View.OnClickListener {

    /**
     * Told when a header tap checks the cell; may be null, which onClick checks before calling it.
     */
    private IDataManagerCellClickListener mListener;

    private TextView mLeftData;
    private TextView mTitle;

    private ImageView mFoldArrow;
    private CardView mCardView;

    /**
     * Screen width minus two standard s3 margins, computed once in initialize; used as the card
     * width and as the width limit when measuring the chart panel.
     */
    private int cardWidth;

    private TextView mGrowthData;
    private ImageView mGrowthTrend;

    /**
     * Chart panel inflated without a parent; it is added to infoContainerView only once, guarded
     * by mIsAddFoldView.
     */
    private View mChartInfoView;
    private LinearLayout infoContainerView;
    /**
     * Natural height of the chart panel from the last bind; the open height of the container and
     * the end value of both height animators.
     */
    private int infoContainerViewMeasureHeight;

    private LineChartView mDataChart;
    /**
     * Built by initChartData; setChartData, setChartDataDefault and showChartAnim change the y
     * values of its first line in place, so they need a bind to have run first.
     */
    private LineChartData lineData;

    private TextView mPeerAvg;
    private TextView mPeerTop10Avg;
    private TextView mPeerGrowthRate;
    private TextView mPeerTop10GrowthRate;

    private TextView mChartDateStart;
    private TextView mChartDateEnd;

    /**
     * Model from the last bind; onClick reads it, which is why the click listener is only attached
     * after binding.
     */
    private DataManagerCellModel<DataItem> mSubordinateRemindVM;

    /**
     * Keeps a rebound (recycled) view from adding the chart panel to the container a second time.
     */
    private boolean mIsAddFoldView;

    /**
     * Length in ms of each half of the notice pulse.
     */
    private final int BREATH_INTERVAL_TIME = 900;
    private ScaleAnimation animationFadeIn;
    private ScaleAnimation animationFadeOut;

    private TextView mCellNotice;

    /**
     * Recent days of the bound item; the source of the real y values for setChartData and
     * showChartAnim.
     */
    private List<RecentDay> mListDayData;

    private static final long ANIMATOR_DURATION_MILLIS = 200L;

    private static final int ANIMATOR_CARD_ELEVATION_MIN = 1;

    /**
     * Elevation in dp, converted with DensityUtil.dip2px when a fold without animation sets the
     * card elevation.
     */
    private static final int ANIMATOR_CARD_ELEVATION_MAX = 1;

    /**
     * Created lazily by getPageInfo and reused for every analytics event from this view.
     */
    PageTrackInfo mPageTrackInfo;

    /**
     * One rotation animator shared by expand and collapse. Each call ends a running rotation, then
     * sets the target and values again, so the arrow turns another 180 degrees from its current
     * angle.
     */
    private LazyObject<ObjectAnimator> rotationAnimatorLazy = new LazyObject<ObjectAnimator>(
            new LazyObject.CreationFunc<ObjectAnimator>() {
                @Override
                public ObjectAnimator create() {
                    ObjectAnimator objectAnimator = new ObjectAnimator();
                    objectAnimator.setPropertyName("rotation");
                    return objectAnimator;
                }
            }
    );

    /**
     * Writes each animated int into the container's layout height. Its plain listeners are
     * replaced on every animated expand, because the action at the end depends on that call's
     * ifNeedChartAnim.
     */
    private LazyObject<ValueAnimator> expandContentAnimatorLazy = new LazyObject<ValueAnimator>(
            new LazyObject.CreationFunc<ValueAnimator>() {
                @Override
                public ValueAnimator create() {
                    ValueAnimator valueAnimator = new ValueAnimator();
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) infoContainerView.getLayoutParams();
                            layoutParams.height = (Integer) animation.getAnimatedValue();
                            infoContainerView.setLayoutParams(layoutParams);
                        }
                    });
                    return valueAnimator;
                }
            }
    );

    /**
     * Drives the height down like the expand animator, but also shows the container at start and
     * sets it GONE at the end. That way a closed panel takes no layout space, and collapse's
     * visibility check later sees it as closed.
     */
    private LazyObject<ValueAnimator> collapseContentAnimatorLazy = new LazyObject<ValueAnimator>(
            new LazyObject.CreationFunc<ValueAnimator>() {
                @Override
                public ValueAnimator create() {
                    ValueAnimator valueAnimator = new ValueAnimator();
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) infoContainerView.getLayoutParams();
                            layoutParams.height = (Integer) animation.getAnimatedValue();
                            infoContainerView.setLayoutParams(layoutParams);
                        }
                    });
                    valueAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            infoContainerView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            infoContainerView.setVisibility(View.GONE);
                        }
                    });
                    return valueAnimator;
                }
            }
    );

    /**
     * One interpolator shared by the expand and collapse animator sets.
     */
    private LazyObject<TimeInterpolator> animatorInterpolatorLazy = new LazyObject<TimeInterpolator>(
            new LazyObject.CreationFunc<TimeInterpolator>() {
                @Override
                public TimeInterpolator create() {
                    return new AccelerateDecelerateInterpolator();
                }
            }
    );

    /**
     * Adapter position from the last bind, passed to the listener when a tap asks for expansion.
     */
    private int mAdapterPositon;

    /**
     * Every constructor inflates and wires the child views through initialize.
     */
    public BusinessFoldAnimView(Context context) {
        super(context);
        initialize();
    }

    public BusinessFoldAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public BusinessFoldAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    /**
     * Only callable on API 21 and above, where the four-argument FrameLayout constructor exists.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BusinessFoldAnimView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    public void setListener(IDataManagerCellClickListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Inflates the cell layout into this FrameLayout, gives the card a fixed width and looks up
     * the header views. The chart panel is inflated separately so setViewDataModel can measure it
     * and add it later.
     */
    private void initialize() {
        View.inflate(getContext(), R.layout.layout_view_business_fold_cell_item, this);

        mCardView = (CardView) findViewById(R.id.id_main_view_business_fold_cell_item);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mCardView.getLayoutParams();

        // Example: a 1080 px screen with a 36 px s3 offset gives 1080 − 72 = 1008 px.
        cardWidth = (DeviceUtil.getScreenWidth(getContext()) - 2 * getResources().getDimensionPixelOffset(R.dimen.dimen_standard_s3));

        // If the card has no layout params yet, new wrap-content-height params are created with
        // the computed width.
        if (layoutParams != null) {
            layoutParams.width = cardWidth;
        } else {
            layoutParams = new FrameLayout.LayoutParams(cardWidth, LayoutParams.WRAP_CONTENT);
        }

        mCardView.setLayoutParams(layoutParams);

        infoContainerView = (LinearLayout) findViewById(R.id.id_ll_fold_container_view_business_fold_cell_item);

        mLeftData = (TextView) findViewById(R.id.id_tv_left_data_view_business_fold_cell_item);

        mTitle = (TextView) findViewById(R.id.id_tv_title_view_business_fold_cell_item);

        mFoldArrow = (ImageView) findViewById(R.id.id_iv_fold_arrow_view_business_fold_cell_item);

        mGrowthData = (TextView) findViewById(R.id.id_tv_data_change_view_business_fold_cell_item);

        mGrowthTrend = (ImageView) findViewById(R.id.id_tv_data_change_arrow_view_business_fold_cell_item);

        // attachToRoot is false, so the panel is not a child yet; setViewDataModel adds it to the
        // container.
        mChartInfoView = LayoutInflater.from(getContext()).inflate(R.layout.layout_view_data_chart_item, this, false);

        mDataChart = (LineChartView) mChartInfoView.findViewById(R.id.id_line_chart_layout_view_data_chart_item);

        mPeerAvg = (TextView) mChartInfoView.findViewById(R.id.id_tv_peer_avg_layout_view_data_chart_item);
        mPeerTop10Avg = (TextView) mChartInfoView.findViewById(R.id.id_tv_peer_top_10_avg_layout_view_data_chart_item);
        mPeerGrowthRate = (TextView) mChartInfoView.findViewById(R.id.id_tv_peer_percentage_layout_view_data_chart_item);
        mPeerTop10GrowthRate = (TextView) mChartInfoView.findViewById(R.id.id_tv_peer_top_10_percentage_layout_view_data_chart_item);

        mChartDateStart = (TextView) mChartInfoView.findViewById(R.id.id_tv_chart_start_date_layout_view_data_chart_item);
        mChartDateEnd = (TextView) mChartInfoView.findViewById(R.id.id_tv_chart_end_date_layout_view_data_chart_item);

        mCellNotice = (TextView) findViewById(R.id.id_tv_cell_notice_layout_view_business_title_cell_item);

    }

    /**
     * Binds a model to this possibly recycled view. Cell type 2 gets only the header (and perhaps
     * the notice). Other types are measured, charted and then opened or closed, with animation
     * only when the model's one-shot flags ask for it.
     */
    public void setViewDataModel(DataManagerCellModel<DataItem> viewModel, int position) {
        mSubordinateRemindVM = viewModel;

        // With a null item nothing is rebound, so the view keeps the content of its previous bind.
        DataItem dataItem = mSubordinateRemindVM.getObj();

        if (dataItem != null) {

            mLeftData.setText(dataItem.getValue());

            mTitle.setText(dataItem.getName());

            // The sign of the growth rate picks the style: negative shows the fall arrow with F3
            // color, zero hides the arrow and uses N2, positive shows the rise arrow with F2.
            if (dataItem.getGrowthRate() < 0) {
                mGrowthTrend.setImageResource(R.drawable.ic_arrow_trend_fall);
                mGrowthData.setTextColor(getResources().getColor(R.color.color_standard_F3_3));
                mGrowthTrend.setVisibility(View.VISIBLE);
            } else if (dataItem.getGrowthRate() == 0) {
                mGrowthTrend.setVisibility(View.GONE);
                mGrowthData.setTextColor(getResources().getColor(R.color.color_standard_N2_3));
            } else {
                mGrowthTrend.setVisibility(View.VISIBLE);
                mGrowthTrend.setImageResource(R.drawable.ic_arrow_trend_rise);
                mGrowthData.setTextColor(getResources().getColor(R.color.color_standard_F2_3));
            }

            mGrowthData.setText(NumberUtil.getAbsPercentStrByDouble(dataItem.getGrowthRate(), 2));

            // Hidden on every bind so a recycled view does not keep a notice from an earlier
            // visitor item.
            mCellNotice.setVisibility(View.GONE);

            // Cell type 2 has no foldable chart part
            if (viewModel.getCellType() == 2) {

                mFoldArrow.setVisibility(View.GONE);
                // Only the "visitor" item shows the pulsing notice.
                if ("visitor".equals(dataItem.getItemId())) {
                    mCellNotice.setVisibility(View.VISIBLE);
                    setNoticeAnimation(mCellNotice);
                }
            } else {

                initFoldPartView(dataItem, position);

                // Measures the panel with at most the card width and no height limit to get its
                // natural height before it is ever shown; that height becomes the open height.
                mChartInfoView.measure(View.MeasureSpec.makeMeasureSpec(cardWidth, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                infoContainerViewMeasureHeight = Math.max(mChartInfoView.getMeasuredHeight(), 0);

                // The container gets its full height now; expand and collapse then control
                // visibility and animate from this height.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) infoContainerView.getLayoutParams();
                layoutParams.height = infoContainerViewMeasureHeight;
                infoContainerView.setLayoutParams(layoutParams);
                if (!mIsAddFoldView) {
                    infoContainerView.addView(mChartInfoView);
                    mIsAddFoldView = true;
                }

                // Must run before expand or collapse, because both read lineData and the day list
                // through the chart helpers.
                initChartData(dataItem);

                final boolean ifNeedFoldAnim = mSubordinateRemindVM.isIfNeedFoldAnim();
                final boolean ifNeedChartAnim = mSubordinateRemindVM.isIfNeedChartAnim();

                // The checked flag decides the state to show; animation happens only when the
                // model's flags request it.
                if (mSubordinateRemindVM.isChecked()) {
                    expand(ifNeedFoldAnim, ifNeedChartAnim);
                } else {
                    collapse(ifNeedFoldAnim);
                }

                // The one-shot flags are cleared after use, so rebinding the same model (for
                // example while scrolling) does not replay the animations.
                if (ifNeedFoldAnim) {
                    mSubordinateRemindVM.setIfNeedFoldAnim(false);
                }

                if (ifNeedChartAnim) {
                    mSubordinateRemindVM.setIfNeedChartAnim(false);
                }

                // The tap target is wired only for foldable cells; type 2 cells have no fold
                // action.
                findViewById(R.id.id_top_view_business_fold_cell_item).setOnClickListener(this);

            }

        }

    }

    /**
     * Saves the adapter position and fills the peer figures. Click-rate averages are multiplied by
     * 100 before percent formatting, e.g. 0.0345 becomes 3.45; other items show the raw numbers
     * through String.valueOf.
     */
    private void initFoldPartView(DataItem dataItem, int position) {
        mAdapterPositon = position;
        String avg;
        String avgTop10;
        if ("clkRate".equals(dataItem.getItemId())) {
            avg = NumberUtil.getPercentStrByDouble(dataItem.getAvg() * 100.0, 2);
            avgTop10 = NumberUtil.getPercentStrByDouble(dataItem.getAvgTop10() * 100.0, 2);
        } else {
            avg = String.valueOf(dataItem.getAvg());
            avgTop10 = String.valueOf(dataItem.getAvgTop10());
        }
        mPeerAvg.setText(avg);
        mPeerTop10Avg.setText(avgTop10);

        // The peer growth rates use the same three-way color rule as the header growth.
        mPeerGrowthRate.setText(NumberUtil.getPercentStrByDouble(dataItem.getAvgGrowthRate(), 2));
        if (dataItem.getAvgGrowthRate() < 0) {
            mPeerGrowthRate.setTextColor(getResources().getColor(R.color.color_standard_F3_3));
        } else if (dataItem.getAvgGrowthRate() == 0) {
            mPeerGrowthRate.setTextColor(getResources().getColor(R.color.color_standard_N2_3));
        } else {
            mPeerGrowthRate.setTextColor(getResources().getColor(R.color.color_standard_F2_3));
        }

        mPeerTop10GrowthRate.setText(NumberUtil.getPercentStrByDouble(dataItem.getAvgTop10GrowthRate(), 2));
        if (dataItem.getAvgTop10GrowthRate() < 0) {
            mPeerTop10GrowthRate.setTextColor(getResources().getColor(R.color.color_standard_F3_3));
        } else if (dataItem.getAvgTop10GrowthRate() == 0) {
            mPeerTop10GrowthRate.setTextColor(getResources().getColor(R.color.color_standard_N2_3));
        } else {
            mPeerTop10GrowthRate.setTextColor(getResources().getColor(R.color.color_standard_F2_3));
        }
    }

    /**
     * Builds one chart line with a point per recent day at x = index and y = 0, the dates as axis
     * labels, and the index of the highest value. Real y values are filled in later by
     * setChartData or showChartAnim.
     */
    private void initChartData(DataItem dataItem) {

        List<AxisValue> axisValues = new ArrayList<>();
        List<PointValue> pointValues = new ArrayList<>();

        mListDayData = dataItem.getRecentDays();

        int maxPosition = 0;

        float maxValue = 0;

        for (int i = 0; i < dataItem.getRecentDays().size(); i++) {
            pointValues.add(new PointValue(i, 0));
            axisValues.add(new AxisValue(i).setLabel(dataItem.getRecentDays().get(i).getDate()));

            // The strict less-than keeps the first index on ties. Because maxValue starts at 0,
            // data that is all zero or negative leaves maxPosition 0 and maxValue 0.
            if (maxValue < dataItem.getRecentDays().get(i).getValue()) {
                maxPosition = i;
                maxValue = dataItem.getRecentDays().get(i).getValue();
            }

        }

        // The start and end dates are set only when there are at least two days; otherwise the
        // labels keep their earlier text.
        if (mListDayData != null && mListDayData.size() > 1) {
            mChartDateStart.setText(mListDayData.get(0).getDate());
            mChartDateEnd.setText(mListDayData.get(mListDayData.size() - 1).getDate());
        }

        Line line = new Line(pointValues);
        line.setHasLabels(true);

        line.setLableColor(getResources().getColor(R.color.color_standard_N2_3));

        // Each item id gets its own pair of colors; every branch draws a cubic curve.
        if ("clkRate".equals(dataItem.getItemId())) {
            line.setColor(0xFF0071C5, 0xFF23A7FF)
                    .setCubic(true);
            line.setHasLabels(true, true);
        } else if ("clk".equals(dataItem.getItemId())) {
            line.setColor(0xFFF76B1C, 0xFFFAD961)
                    .setCubic(true);
        } else {
            line.setColor(0xFF429321, 0xFFB4EC51)
                    .setCubic(true);
        }

        line.setFilled(true);

        line.setHasPoints(false);

        // Marks the highest day found above.
        line.setHasMaxPoint(true, maxPosition);

        line.setHasLines(true);

        List<Line> lines = new ArrayList<>();
        lines.add(line);

        lineData = new LineChartData(lines);

        // Passing null for both axes draws the chart without axes.
        lineData.setAxisXBottom(null);
        lineData.setAxisYLeft(null);

        mDataChart.setLineChartData(lineData);

        // Auto viewport calculation is off, so the fixed viewport set below stays in place while
        // points move between 0 and their values.
        mDataChart.setViewportCalculationEnabled(false);

        float maxY;

        // The top is 1.3 times the peak, e.g. a peak of 200 gives 260. If the peak is 0, a top of
        // 1 keeps the viewport from having zero height.
        if (maxValue == 0) {
            maxY = 1;
        } else {
            maxY = 1.3f * maxValue;
        }

        // The viewport runs from x 0 to size − 1 (seven days gives 0..6) and from y 0 to maxY.
        Viewport v = new Viewport(0, maxY, dataItem.getRecentDays().size() - 1, 0);
        mDataChart.setMaximumViewport(v);
        mDataChart.setCurrentViewport(v);

    }


    /**
     * A header tap flips the checked flag. When the flag turns on, this method only reports the
     * position and item id to the listener and does not call expand. When it turns off, the panel
     * collapses here with animation.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_top_view_business_fold_cell_item:
                mSubordinateRemindVM.setChecked(!mSubordinateRemindVM.isChecked());
                if (mSubordinateRemindVM.isChecked()) {
                    if (mListener != null) {
                        DataItem dataItem = mSubordinateRemindVM.getObj();
                        if (dataItem != null) {
                            String itemId = dataItem.getItemId();
                            mListener.onExpendData(mAdapterPositon, itemId);
                        }
                    }
                } else {
                    collapse(true);
                }
                break;
        }
    }

    /**
     * Does nothing if the container is already GONE. Otherwise the arrow turns a further 180
     * degrees from its angle mod 360, e.g. 180 to 360. The panel either hides at once or shrinks
     * from the measured height to 0 alongside the rotation.
     */
    private void collapse(boolean animated) {
        if (View.GONE != infoContainerView.getVisibility()) {
            ObjectAnimator objectAnimator = rotationAnimatorLazy.get();
            // Ending a running rotation puts the arrow at its final angle, so the start angle read
            // next is a settled value.
            if (objectAnimator.isRunning()) {
                objectAnimator.end();
            }

            objectAnimator.setTarget(mFoldArrow);
            objectAnimator.setPropertyName("rotation");
            final float currentRotation = mFoldArrow.getRotation() % 360;
            objectAnimator.setFloatValues(currentRotation, currentRotation + 180);

            if (!animated) {
                infoContainerView.setVisibility(View.GONE);
                // A zero-length start moves the arrow to its end angle straight away.
                objectAnimator.setDuration(0).start();
                mCardView.setCardElevation(DensityUtil.dip2px(getContext(), ANIMATOR_CARD_ELEVATION_MAX));
            } else {
                objectAnimator.setDuration(ANIMATOR_DURATION_MILLIS);
                ValueAnimator valueAnimator = collapseContentAnimatorLazy.get();
                valueAnimator.setIntValues(infoContainerViewMeasureHeight, 0);
                AnimatorSet set = new AnimatorSet();
                set.setDuration(ANIMATOR_DURATION_MILLIS);
                set.playTogether(valueAnimator, objectAnimator);
                set.setInterpolator(animatorInterpolatorLazy.get());
                set.start();
                // The collapse event is only tracked for animated collapses.
                AnalyticsTrackerUtil.onAnalyticsTrackEventSPM(getPageInfo(), "effectItem_collapse", null, 0);
            }
        }
    }

    /**
     * If the panel is already visible, only the chart points are refreshed. Otherwise the arrow
     * turns 180 degrees and the chart points are prepared: zeroed if they will animate up, or set
     * to the real values. Then the panel opens.
     */
    private void expand(boolean animated, final boolean ifNeedChartAnim) {
        if (View.VISIBLE == infoContainerView.getVisibility()) {
            if (ifNeedChartAnim) {
                showChartAnim();
            } else {
                setChartData();
            }
        } else {
            ObjectAnimator objectAnimator = rotationAnimatorLazy.get();
            if (objectAnimator.isRunning()) {
                objectAnimator.end();
            }

            objectAnimator.setTarget(mFoldArrow);

            final float currentRotation = mFoldArrow.getRotation() % 360;
            objectAnimator.setFloatValues(currentRotation, currentRotation + 180);

            if (ifNeedChartAnim) {
                setChartDataDefault();
            } else {
                setChartData();
            }

            // Without animation the panel shows at once and the chart animation, if requested,
            // starts right away.
            if (!animated) {
                infoContainerView.setVisibility(View.VISIBLE);
                objectAnimator.setDuration(0).start();
                mCardView.setCardElevation(DensityUtil.dip2px(getContext(), ANIMATOR_CARD_ELEVATION_MAX));

                if (ifNeedChartAnim) {
                    showChartAnim();
                }
            } else {
                objectAnimator.setDuration(ANIMATOR_DURATION_MILLIS);
                ValueAnimator valueAnimator = expandContentAnimatorLazy.get();
                // Listeners left by an earlier expand are cleared so an old ifNeedChartAnim action
                // does not also run; the height update listener is separate and stays.
                if (valueAnimator.getListeners() != null && valueAnimator.getListeners().size() > 0) {
                    valueAnimator.removeAllListeners();
                }

                valueAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        infoContainerView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The chart grows only after the panel has fully opened.
                        if (ifNeedChartAnim) {
                            showChartAnim();
                        }
                    }

                });

                valueAnimator.setIntValues(0, infoContainerViewMeasureHeight);
                AnimatorSet set = new AnimatorSet();
                set.setDuration(ANIMATOR_DURATION_MILLIS);
                set.playTogether(valueAnimator, objectAnimator);
                set.setInterpolator(animatorInterpolatorLazy.get());
                set.start();
                AnalyticsTrackerUtil.onAnalyticsTrackEventSPM(getPageInfo(), "effectItem_expand", null, 0);
            }

        }
    }

    /**
     * Sets the y of every point to 0 in place, keeping x, so a later showChartAnim grows the curve
     * from the baseline; the data is set again so the chart redraws.
     */
    private void setChartDataDefault() {

        Line line = lineData.getLines().get(0);

        for (PointValue pointValue : line.getValues()) {
            pointValue.set(pointValue.getX(), 0);
        }

        mDataChart.setLineChartData(lineData);
    }

    /**
     * Copies each day's value into the point at the same index; any points beyond the day list
     * keep their current y.
     */
    private void setChartData() {

        Line line = lineData.getLines().get(0);

        int index = 0;

        for (PointValue pointValue : line.getValues()) {

            if (mListDayData.size() > index) {
                pointValue.set(pointValue.getX(), mListDayData.get(index).getValue());
            }

            index++;
        }

        mDataChart.setLineChartData(lineData);
    }

    /**
     * Cancels any running data animation, then sets each point's target to its day's value (0 when
     * there is no day). The chart then animates from the current y values to the targets over 300
     * ms.
     */
    private void showChartAnim() {
        mDataChart.cancelDataAnimation();

        int index = 0;

        for (PointValue pointValue : lineData.getLines().get(0).getValues()) {

            if (mListDayData.size() > index) {
                pointValue.setTarget(pointValue.getX(), mListDayData.get(index).getValue());
            } else {
                pointValue.setTarget(pointValue.getX(), 0);
            }

            index++;
        }

        mDataChart.startDataAnimation(300);
    }

    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            // Created once and cached in mPageTrackInfo for the collapse and expand events.
            mPageTrackInfo = new PageTrackInfo("DM_BusinessStats");
            mPageTrackInfo.setSpmId("a271x.8127120");
        }
        return mPageTrackInfo;
    }

    /**
     * Runs an endless pulse on the notice. Two scale animations around the view's center, 1→0.5
     * and 0.5→1, each 900 ms, start each other when they end. They are created once per view, so
     * their listeners keep the TextView passed in on the first call.
     */
    private void setNoticeAnimation(final TextView tvNotice) {

        if (animationFadeIn == null || animationFadeOut == null) {
            animationFadeIn = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animationFadeIn.setDuration(BREATH_INTERVAL_TIME);

            animationFadeOut = new ScaleAnimation(0.5f, 1f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animationFadeOut.setDuration(BREATH_INTERVAL_TIME);

            animationFadeIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    tvNotice.startAnimation(animationFadeOut);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            animationFadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    tvNotice.startAnimation(animationFadeIn);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        // The pulse begins with the growing half, so it starts at half size.
        tvNotice.startAnimation(animationFadeOut);

    }

}
