/*
 * Draws a subtitle's time span as a draggable overlay on a horizontal timeline and turns pixel
 * drags into start and end times in milliseconds. initClipAreaOverlay must run first: it fixes the
 * pixels-per-millisecond ratio and the minimum and maximum overlay widths from the panel width and
 * total duration. showInitClipAreaOverlay then places and sizes the overlay and reports its first
 * start and end times. Three touch listeners share the overlay's layout params: the center one
 * shifts both margins, the left one changes left margin and width, and the right one changes right
 * margin and width. Each asks the listener for time limits on touch-down and passes the times from
 * each accepted move through the notify methods, which store the values read by getStartTimeMs and
 * getEndTimeMs.
 */
package com.taobao.taopai.business.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.utils.TPViewUtil;
import com.taobao.tixel.api.android.TimelineThumbnailer;

import java.util.HashMap;
import java.util.Map;

/**
 * 字幕条目的view：一个可拖动的蒙层区域，左右两边各有一个指示器，
 * 拖动蒙层或指示器时，根据像素与毫秒的换算更新起止时间并回调给监听者。
 */
public class TPSubtitleItemView extends FrameLayout {

    private static final String TAG = "VideoClipArea";
    private Context context;

    /**
     * Supplies the drag limits and receives time changes; while it is null, the drag limits keep
     * their initial 0 and the notify calls inside the move handlers are skipped.
     */
    private VideoClipAreaChangedListener mClipAreaChangedListener;
    /**
     * Both durations are in milliseconds and are read only by initClipAreaOverlay, so their
     * setters take effect only if called before it.
     */
    private int mMaxClipDuration = 60 * 1000;//默认60s,最大时长
    private int mMinClipDuration =  1000;//默认1s,最小时长
    private static final double ONE_THOUSAND = 1000.0;

    /**
     * -1 means no time has been reported yet; the notify methods log a duration only once both
     * times are non-negative.
     */
    private long mClipStartTimeMiles = -1;
    private long mClipEndTimeMiles = -1;
    private ImageView mLeftDragView;
    private ImageView mRightDragView;
    private TextView mTvClipTimeTip;
    private RelativeLayout mSubtitleDragOverlay;

    /**
     * Millisecond bounds returned by onDragStart: a move is refused when the new start would be at
     * or before mLeftDragLimit, or the new end at or after mRightDragLimit.
     */
    private long mLeftDragLimit;
    private long mRightDragLimit;

    /**
     * Pixel widths for the min and max durations; for example a 1000 px panel over 20000 ms gives
     * 0.05 px/ms, so 1 s is 50 px and 60 s is 3000 px.
     */
    private double mMinClipAreaWidth;
    private double mMaxClipAreaWidth;
    private double mPxPerMs;
    /**
     * Total timeline length in ms, written by both setDuration and initClipAreaOverlay;
     * showInitClipAreaOverlay uses it to derive the first start time.
     */
    private long mDuration;


    private String mSubtitleContent;
    /**
     * Translations keyed by locale; getTranslateContent hands out this same map object.
     */
    private Map<String,String> mTranslateResult = new HashMap<>();
    private boolean bIsTranslateCorrected;

    public TPSubtitleItemView(Context context) {
        super(context);
        init(context);
    }

    public TPSubtitleItemView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TPSubtitleItemView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the overlay layout into this frame and gives each draggable part its own listener,
     * so each keeps separate per-gesture state.
     */
    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.taopai_view_clip_select_clip_area_overlay, this);

        mSubtitleDragOverlay = findViewById(R.id.ll_video_clip_area_overlay);

        mLeftDragView = findViewById(R.id.img_taopai_clip_local_video_indicator_start);
        mRightDragView = findViewById(R.id.img_taopai_clip_local_video_indicator_end);
        mTvClipTimeTip = findViewById(R.id.tv_taopai_clip_local_video_video_cliped_duration);

        mLeftDragView.setOnTouchListener(new LeftDragTouchListener());
        mRightDragView.setOnTouchListener(new RightDragTouchListener());
        mSubtitleDragOverlay.setOnTouchListener(new CenterDragTouchListener());

    }

    public boolean isKeyFrameFilled() {
        return keyFrameFilled;
    }

    /**
     * Set only by setDuration; volatile so a read on another thread sees the update.
     */
    private volatile boolean keyFrameFilled;

    /**
     * 设置时长，时长有效时标记关键帧已填充
     *
     * @param keyFrameFilter
     */
    public void setDuration(final TimelineThumbnailer keyFrameFilter,
                            final long duration,final int padding) {
        // The duration is stored even when negative; only the key-frame flag is skipped in that
        // case.
        mDuration=duration;

        if (duration<0){
            return;
        }

            keyFrameFilled = true;

    }

    /**
     * clip区域变化的回调
     */
    public static interface VideoClipAreaChangedListener {

        /**
         * 开始拖动，返回本次拖动允许到达的时间界限
         */
        long onDragStart(long time, boolean isDragLeft);

        /**
         * 结束控制的时候
         */
        void onDragEnd();

        /**
         * 激活这个区域
         */
        void onActive(long clipStartTimeMiles);

        /**
         * 裁切开始发生变化
         *
         * @param clipStartTime
         */
        void onClipStartChanged(long clipStartTime);

        /**
         * 裁切结束发生了变化
         *
         * @param clipEndTimeMiles
         */
        void onClipEndChanged(long clipEndTimeMiles);

    }

    /**
     * 通知时间的变化
     */
    private void notifyVideoClipStartChanged(long clipStartTime) {
        // The listener runs before the field is updated, so during onClipStartChanged
        // getStartTimeMs still returns the previous value.
        if (mClipAreaChangedListener != null) {
            mClipAreaChangedListener.onClipStartChanged(clipStartTime);
        }

        this.mClipStartTimeMiles = clipStartTime;

        if (mClipStartTimeMiles >= 0 && mClipEndTimeMiles >= 0 && mClipEndTimeMiles > mClipStartTimeMiles) {
            // Logs the span in seconds with one decimal, for example 3500 ms logs as 3.5.
            Log.e(TAG, "[notifyVideoClipStartChanged] : " +
                    (String.format("%.1f", (mClipEndTimeMiles - clipStartTime) * 1.0 / 1000)));
        }
    }

    private void notifyVideoClipEndChanged(long clipEndTimeMiles) {

        // Same order as the start case: the listener sees the new end before mClipEndTimeMiles
        // changes.
        if (mClipAreaChangedListener != null) {
            mClipAreaChangedListener.onClipEndChanged(clipEndTimeMiles);
        }

        this.mClipEndTimeMiles = clipEndTimeMiles;

        if (mClipEndTimeMiles >= 0 && mClipStartTimeMiles >= 0 && clipEndTimeMiles > mClipStartTimeMiles) {
            Log.e(TAG, "[notifyVideoClipEndChanged] : " +
                    (String.format("%.1f", (clipEndTimeMiles - mClipStartTimeMiles) * 1.0 / 1000)));
        }
    }


    public void setIsTranslateCorrected(boolean isTranslateCorrected){
        this.bIsTranslateCorrected = isTranslateCorrected;
    }

    public long getStartTimeMs() {
        return mClipStartTimeMiles;
    }


    public long getEndTimeMs() {
        return mClipEndTimeMiles;
    }

    public String getContent(){
        return mSubtitleContent;
    }

    public Map<String, String> getTranslateContent() {
        return mTranslateResult;
    }

    /**
     * 按起始偏移和时长显示蒙层区域，并通知起止时间
     */
    public void showInitClipAreaOverlay(int paddingStart, final int panelWidth,
                                        final int duration) {
        // Makes the overlay visible and focusable before its margins and size are set.
        mSubtitleDragOverlay.setVisibility(View.VISIBLE);
        mSubtitleDragOverlay.setFocusable(true);
        mSubtitleDragOverlay.setFocusableInTouchMode(true);
        // The left margin is half the screen width minus paddingStart; a 1080 px screen with
        // padding 40 gives 500 px.
        int leftIndicatorOfScreen = TPViewUtil.getScreenWidth(getContext()) / 2 - paddingStart;
        FrameLayout.LayoutParams framLayoutParams =
                (FrameLayout.LayoutParams) mSubtitleDragOverlay.getLayoutParams();
        framLayoutParams.leftMargin = leftIndicatorOfScreen;

        // Width covers the subtitle duration and height equals the width of one second; with 0.1
        // px/ms and 3000 ms, width is 300 px and height 100 px.
        framLayoutParams.width = (int) (duration * mPxPerMs);
        framLayoutParams.height = (int) (ONE_THOUSAND * mPxPerMs);
        // The right margin fills the rest so left margin, width and right margin add up to
        // panelWidth: 2000 - 300 - 500 = 1200.
        framLayoutParams.rightMargin = panelWidth - (int) (duration * mPxPerMs) - leftIndicatorOfScreen;
        mSubtitleDragOverlay.setLayoutParams(framLayoutParams);


        // Start time is the left margin's share of the panel times mDuration: 500 / 2000 * 20000 =
        // 5000 ms, and the end becomes 5000 + duration.
        final int clipStartTime = (int) (leftIndicatorOfScreen * 1.0f / panelWidth * mDuration);
        notifyVideoClipStartChanged(clipStartTime);

        notifyVideoClipEndChanged(clipStartTime + duration);

    }

    public void setClipAreaChangedListener(VideoClipAreaChangedListener clipAreaChangedListener) {
        mClipAreaChangedListener = clipAreaChangedListener;
    }

    public void setMaxClipDuration(int maxClipDuration) {
        this.mMaxClipDuration = maxClipDuration;
    }

    public void setMinClipDuration(int minClipDuration){
        this.mMinClipDuration = minClipDuration;
    }

    /**
     * INVISIBLE keeps the indicators' layout space, so the overlay geometry does not change when
     * they are hidden.
     */
    public void showLeftAndRightDragView() {
        mLeftDragView.setVisibility(VISIBLE);
        mRightDragView.setVisibility(VISIBLE);
    }

    public void hideLeftAndRightDragView() {
        mLeftDragView.setVisibility(INVISIBLE);
        mRightDragView.setVisibility(INVISIBLE);
    }

    /**
     * Moves the whole overlay; its width, and so the subtitle duration, stays the same.
     */
    public class CenterDragTouchListener implements OnTouchListener {

        private float mStartX;
        private float mStartLeftMargin;
        private float mStartRightMargin;

        private CenterDragTouchListener() {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    if (mClipAreaChangedListener != null) {
                        // Asks for both bounds because a center drag moves start and end together;
                        // onActive then reports the current start.
                        mLeftDragLimit = mClipAreaChangedListener.onDragStart(mClipStartTimeMiles, true);
                        mRightDragLimit = mClipAreaChangedListener.onDragStart(mClipEndTimeMiles, false);
                        mClipAreaChangedListener.onActive(mClipStartTimeMiles);
                    }

                    // Raw X is in screen coordinates, so the overlay's own movement does not shift
                    // the reference point.
                    mStartX = event.getRawX();
                    final FrameLayout.LayoutParams leftParams = (FrameLayout.LayoutParams) mSubtitleDragOverlay.getLayoutParams();
                    mStartRightMargin = leftParams.rightMargin;
                    mStartLeftMargin = leftParams.leftMargin;

                    // Consuming ACTION_DOWN makes the view receive the rest of the gesture.
                    return true;
                }
                case MotionEvent.ACTION_UP: {

                    if (mClipAreaChangedListener != null) {
                        mClipAreaChangedListener.onDragEnd();
                    }

                    mStartX = 0;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    float x1 = event.getRawX();
                    float delta = x1 - mStartX;

                    // Refuses any move that would push either margin below zero, which keeps the
                    // overlay inside the panel.
                    if (mStartLeftMargin + delta < 0 || mStartRightMargin - delta < 0) {
                        return false;
                    }


                    FrameLayout.LayoutParams leftParams =
                            (FrameLayout.LayoutParams) mSubtitleDragOverlay.getLayoutParams();

                    // Times come from the new edges: with 0.1 px/ms, left margin 500 and delta 20,
                    // start is 520 / 0.1 = 5200 ms and, with width 300, end is 820 / 0.1 = 8200
                    // ms.
                    final long leftTime = Math.round((mStartLeftMargin + delta) / mPxPerMs);
                    final int leftMarginAfterMove = Math.round(mStartLeftMargin + delta);
                    final long rightTime = Math.round((leftMarginAfterMove + leftParams.width) / mPxPerMs);

                    //到达左边界 or 右边界
                    if ((delta > 0 && rightTime >= mRightDragLimit) || (delta < 0 && leftTime <= mLeftDragLimit)) {
                        return false;
                    }

                    // Margins move by the same delta in opposite directions; mStartX is reset
                    // below only after an accepted move, so a refused move keeps measuring from
                    // the last accepted point.
                    mStartLeftMargin = mStartLeftMargin + delta;
                    mStartRightMargin = mStartRightMargin - delta;

                    leftParams.leftMargin = Math.round(mStartLeftMargin);
                    leftParams.rightMargin = Math.round(mStartRightMargin);
                    mSubtitleDragOverlay.setLayoutParams(leftParams);
                    mStartX = event.getRawX();

                    // Both times are sent after the layout update, and only when a listener is
                    // set.
                    if (mClipAreaChangedListener != null) {
                        notifyVideoClipStartChanged(leftTime);
                        notifyVideoClipEndChanged(rightTime);
                    }

                    break;
                }
                default:
                    // Other actions, such as cancel, only reset the reference X.
                    mStartX = 0;
                    break;
            }

            return false;
        }
    }


    /**
     * 右侧指示器的拖动，改变结束时间
     */
    public class RightDragTouchListener implements OnTouchListener {

        /**
         * Gesture state for the end indicator; mClipAreaWidth is taken from the measured width on
         * touch-down and tracked here afterwards.
         */
        private float mStartX;
        //这个长度需要经常变化
        private float mClipAreaWidth;
        private float mEndRightMargin;
        private boolean mHasReachedBounds;

        private RightDragTouchListener() {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Log.e(TAG, "[LeftDragTouchListener] mClipAreaWidth: " + mClipAreaWidth);

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {

                    if (mClipAreaChangedListener != null) {
                        mRightDragLimit = mClipAreaChangedListener.onDragStart(mClipEndTimeMiles, false);
                    }

                    this.mStartX = event.getRawX();
                    // Uses the measured width rather than the layout param as the starting width
                    // of this gesture.
                    this.mClipAreaWidth = mSubtitleDragOverlay.getWidth();


                    FrameLayout.LayoutParams layoutParams =
                            (FrameLayout.LayoutParams) mSubtitleDragOverlay.getLayoutParams();

                    this.mEndRightMargin = layoutParams.rightMargin;
                    // Lets the next bound crossing show its toast again; the flag limits the toast
                    // to once per crossing until a move is accepted.
                    mHasReachedBounds = false;

                    return true;
                }
                case MotionEvent.ACTION_UP:

                    if (mClipAreaChangedListener != null) {
                        mClipAreaChangedListener.onDragEnd();
                    }

                    this.mStartX = 0;
                    break;
                case MotionEvent.ACTION_MOVE: {
                    float x1 = event.getRawX();
                    float delta = x1 - mStartX;

                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mSubtitleDragOverlay.getLayoutParams();

                    // Width checks come first; with 50 px minimum, a 60 px overlay dragged by -15
                    // px would be 45 px and is refused with a toast.
                    if (mClipAreaWidth + delta > mMaxClipAreaWidth) {

                        if (!mHasReachedBounds) {
                            ToastUtil.toastShow(getContext(), "已达最大时长");
                            mHasReachedBounds = true;
                        }

                        return false;
                    }

                    if (mClipAreaWidth + delta < mMinClipAreaWidth) {
                        if (!mHasReachedBounds) {
                            ToastUtil.toastShow(getContext(), "已达最小时长");
                            mHasReachedBounds = true;
                        }
                        return false;
                    }

                    // A negative right margin would push the overlay past the panel's right edge.
                    if (mEndRightMargin - delta < 0) {
                        return false;
                    }

                    //是否到达右侧拖动界限
                    final long endTime = Math.round((layoutParams.leftMargin + mClipAreaWidth + delta) / mPxPerMs);
                    // endTime is left margin plus new width in ms: 500 + 300 + 10 at 0.1 px/ms
                    // gives 8100 ms, refused if the limit is at or below 8100.
                    if (mRightDragLimit <= endTime) {
                        return false;
                    }

                    mHasReachedBounds = false;

                    // Width grows by exactly what the right margin loses, so the left margin and
                    // the start time stay fixed.
                    this.mEndRightMargin = mEndRightMargin - delta;
                    this.mClipAreaWidth = mClipAreaWidth + delta;


                    layoutParams.rightMargin = Math.round(mEndRightMargin);
                    layoutParams.width = Math.round(mClipAreaWidth);

                    Log.e(TAG, "[LeftDragTouchListener] mClipAreaWidth after change: " + mClipAreaWidth);
                    mSubtitleDragOverlay.setLayoutParams(layoutParams);

                    mStartX = event.getRawX();
                    Log.e(TAG, "[LeftDragTouchListener] mStartX after change: " + mStartX);
                    if (mClipAreaChangedListener != null) {
                        // Only the end changes here; the start time is not re-sent.
                        notifyVideoClipEndChanged(endTime);
                    }
                    break;
                }
                default:
                    this.mStartX = 0;
                    break;

            }

            return false;
        }
    }

    /**
     * 左侧指示器的拖动，改变开始时间
     */
    public class LeftDragTouchListener implements OnTouchListener {

        /**
         * Gesture state for the start indicator; width and left margin are snapshotted on
         * touch-down and updated after each accepted move.
         */
        private float mStartX;
        //这个长度需要经常变化
        private float mClipAreaWidth;
        private boolean mHasReachBounds = false;
        private float mStartLeftMargin;

        private LeftDragTouchListener() {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                // Unlike the other listeners, this case falls through to the final return true, so
                // every event of the gesture is consumed.
                case MotionEvent.ACTION_DOWN: {
                    if (mClipAreaChangedListener != null) {
                        mLeftDragLimit = mClipAreaChangedListener.onDragStart(mClipStartTimeMiles, true);
                    }
                    this.mStartX = event.getRawX();
                    this.mClipAreaWidth = mSubtitleDragOverlay.getWidth();

                    FrameLayout.LayoutParams layoutParams =
                            (FrameLayout.LayoutParams) mSubtitleDragOverlay.getLayoutParams();

                    this.mStartLeftMargin = layoutParams.leftMargin;
                    mHasReachBounds = false;
                    break;
                }
                case MotionEvent.ACTION_UP:
                    if (mClipAreaChangedListener != null) {
                        mClipAreaChangedListener.onDragEnd();
                    }
                    this.mStartX = 0;
                    break;
                case MotionEvent.ACTION_MOVE: {

                    float x1 = event.getRawX();
                    float delta = x1 - mStartX;
                    // Dragging the left edge right shrinks the overlay, so the width check uses
                    // width minus delta: 300 px with delta 40 becomes 260 px.
                    if (mClipAreaWidth - delta > mMaxClipAreaWidth) {
                        if (!mHasReachBounds) {
                            ToastUtil.toastShow(getContext(), "已达最大时长");
                            mHasReachBounds = true;
                        }
                        return true;
                    }

                    if (mClipAreaWidth - delta < mMinClipAreaWidth) {
                        if (!mHasReachBounds) {
                            ToastUtil.toastShow(getContext(), "已达最小时长");
                            mHasReachBounds = true;
                        }
                        return true;
                    }

                    // Keeps the left edge from moving past the panel's start.
                    if (mStartLeftMargin + delta < 0) {
                        return true;
                    }

                    //毫秒
                    final long startTime = Math.round((mStartLeftMargin + delta) / mPxPerMs);
                    // With 0.1 px/ms, left margin 500 and delta -30, startTime is 4700 ms, refused
                    // if the left limit is 4700 or more.
                    if (startTime <= mLeftDragLimit) {
                        return true;
                    }

                    // Left margin and width change in opposite directions, so the right edge and
                    // end time stay fixed; the right margin is left untouched.
                    this.mStartLeftMargin = mStartLeftMargin + delta;
                    this.mClipAreaWidth = mClipAreaWidth - delta;

                    FrameLayout.LayoutParams layoutParams =
                            (FrameLayout.LayoutParams) mSubtitleDragOverlay.getLayoutParams();

                    layoutParams.leftMargin = Math.round(mStartLeftMargin);
                    layoutParams.width = Math.round(mClipAreaWidth);
                    Log.e(TAG, "[LeftDragTouchListener] mClipAreaWidth after change: " + mClipAreaWidth);
                    mSubtitleDragOverlay.setLayoutParams(layoutParams);

                    mStartX = event.getRawX();
                    Log.e(TAG, "[LeftDragTouchListener] mStartX after change: " + mStartX);
                    if (mClipAreaChangedListener != null) {
                        // Only the start changes here; the end time is not re-sent.
                        notifyVideoClipStartChanged(startTime);
                    }
                    break;
                }
                default:
                    this.mStartX = 0;
                    break;
            }

            // Returns true for every action, including refused moves.
            return true;
        }
    }

    /**
     * Must run before the overlay is shown or dragged, since every pixel-to-time conversion
     * divides by mPxPerMs; a duration of 0 makes the double division yield infinity instead of
     * throwing.
     */
    public void initClipAreaOverlay(int panelWidth, int duration) {
        this.mDuration = duration;
        mPxPerMs = (panelWidth * 1.0) / (duration);
        mMinClipAreaWidth = mMinClipDuration * mPxPerMs;
        mMaxClipAreaWidth = mMaxClipDuration * mPxPerMs;
    }

    /**
     * Stores the text and also shows it in the overlay's text view.
     */
    public void setContent(String content){
        this.mSubtitleContent = content;
        mTvClipTimeTip.setText(content);
    }

    public void setTranslateResult(String locale,String content){
        if (mTranslateResult != null){
            // A second call with the same locale replaces the earlier translation.
            mTranslateResult.put(locale,content);
        }
    }

}
