/*
 * A horizontal scroller for the subtitle timeline. init places the clip area between two spacers,
 * each half a screen wide, so either end of the timeline can be scrolled to the screen centre.
 * While a finger is down, each scroll is turned into the fraction of the clip width that has
 * passed the screen centre and sent to the listener; slideViewTo does the reverse for programmatic
 * moves. Touches are refused until the clip area has placed its key frames, and subtitle calls are
 * passed through to the clip area.
 */
package com.taobao.taopai.business.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.alibaba.icbu.app.seller.R;
import com.taobao.taopai.utils.TPViewUtil;
import com.taobao.tixel.api.android.TimelineThumbnailer;

public class TPSubtitleHorizonScrollView extends HorizontalScrollView {
    /**
     * True from any touch event until ACTION_UP or ACTION_CANCEL. It blocks slideViewTo and gates
     * the reports from onScrollChanged.
     */
    private boolean                    touching;
    public IHorizonScrollListener      scrollListener;
    private TPSubtitleClipAreaView     clipAreaView;
    private LinearLayout               contentContainer;
    private View                       leftSpaceView;
    private View                       rightSpaceView;
    /**
     * When true, touches are not intercepted for scrolling, so child views such as subtitle drag
     * handles receive them.
     */
    private boolean                    mDisableInterceptTouchEvent;

    public TPSubtitleHorizonScrollView(Context context) {
        super(context);
    }

    public TPSubtitleHorizonScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TPSubtitleHorizonScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The listener hears about the touch before the clip area adds the item.
     */
    public void addSubtitle(long startTime, String content) {
        if (scrollListener != null) {
            scrollListener.onVideoClipTouched();
        }
        if (clipAreaView != null) {
            clipAreaView.addSubtitle(startTime, content);
        }
    }

    /**
     * 能否添加字幕
     * @return
     */
    public boolean canAddSubtitle(long startTime) {
        if (clipAreaView != null) {
            return !clipAreaView.isOverLapOrNearlyOverlap(startTime);
        }
        // Returns true before init has created the clip area.
        return true;
    }

    /**
     * 初始化时长卡片
     * @param thumbnailer
     * @param videoDuration
     * @param extractIntervalMs
     * @param listener
     */
    public void init(TimelineThumbnailer thumbnailer, int videoDuration, int extractIntervalMs, TPSubtitleItemView.VideoClipAreaChangedListener listener) {
        contentContainer = new LinearLayout(getContext());
        FrameLayout.LayoutParams containerLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentContainer.setOrientation(LinearLayout.HORIZONTAL);
        contentContainer.setLayoutParams(containerLayoutParams);

        // Any earlier content is removed, so calling init again replaces the clip area and its
        // subtitles.
        removeAllViews();
        addView(contentContainer);

        leftSpaceView = new View(getContext());
        // 0xFFFFFF has an alpha of zero, so the spacers draw nothing visible.
        leftSpaceView.setBackgroundColor(0xFFFFFF);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentContainer.addView(leftSpaceView, layoutParams);
        leftSpaceView.setMinimumWidth(getScreenWidth() / 2);

        // Integer division drops any remainder: 10000 ms at 1500 ms per frame gives 6 images, and
        // the clip width is 6 times the thumbnail size.
        int imageCount = videoDuration / extractIntervalMs;
        int itemSize = getContext().getResources().getDimensionPixelSize(R.dimen.taopai_text_timeline_image_size);
        int clipWidth = itemSize * imageCount;

        clipAreaView = new TPSubtitleClipAreaView(getContext());
        contentContainer.addView(clipAreaView, new LinearLayout.LayoutParams(clipWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        clipAreaView.setDuration(thumbnailer, videoDuration, imageCount);
        clipAreaView.setClipAreaChangedListener(listener);


        rightSpaceView = new View(getContext());
        rightSpaceView.setBackgroundColor(0xFFFFFF);
        LinearLayout.LayoutParams layoutParamsRight = new LinearLayout
                .LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rightSpaceView.setMinimumWidth(getScreenWidth() / 2);
        contentContainer.addView(rightSpaceView, layoutParamsRight);
    }

    public void slideViewTo(final float ratio){
        if(touching){
            return;
        }
        // This requires that init has run. It does nothing until the clip area has been laid out
        // with a width.
        if(clipAreaView.getWidth() != 0){
            // Example: a ratio of 0.25 on an 840 px clip scrolls to x = 210. Because of the
            // half-screen left spacer, that point of the clip ends up at the screen centre.
            final int dragWidth = (int) (clipAreaView.getWidth()*ratio);
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(dragWidth,0);
                }
            });
        }
    }

    public void showInitDragOverlay(int clipWidth) {
        if (clipAreaView != null) {
            clipAreaView.showInitClipAreaOverlay(clipWidth);
        }
    }

    public void showDragOverlayRange(int left, int right) {

    }

    @Deprecated
    private int getScreenWidth() {
        return TPViewUtil.getScreenWidth(getContext());
    }

    public void disableInterceptTouchEvent(){
        mDisableInterceptTouchEvent=true;
    }

    public void enableInterceptTouchEvent(){
        mDisableInterceptTouchEvent=false;
    }

    @Override
    public void fling(int velocityX) {
        // The velocity is divided by 1000 before use, so a fling of 5000 px/s is passed on as 5.
        super.fling(velocityX / 1000);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !mDisableInterceptTouchEvent && super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Scrolls that happen while no touch is active, such as from slideViewTo or after
        // ACTION_UP, report nothing.
        if(!touching){
            return;
        }

        int total = clipAreaView.getWidth();

        int[] position = new int[2];
        clipAreaView.getLocationInWindow(position);
        // Example: on a 1080 px screen with the clip at window x 330 and 840 px wide, the fraction
        // is (540 - 330) / 840 = 0.25.
        int distance = getScreenWidth()/2 - position[0];

        if(scrollListener != null){
            scrollListener.onScrollChanged(distance*1.0f/total);
        }
    }

    /**
     * 关键帧未填充完成时不让滚动
     * @param ev
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If key frames are not yet placed, the ACTION_DOWN is refused, so this view receives none
        // of the rest of that gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && (clipAreaView != null && !clipAreaView.isKeyFrameFilled())) {
            return false; // 不消费该触摸事件
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
            default:
                touching = true;
        }

        if(scrollListener != null){
            // The listener is called for every touch event that gets past the check above, not
            // only for ACTION_DOWN.
            scrollListener.onVideoClipTouched();
        }

        return super.onTouchEvent(ev);
    }

    public TPSubtitleClipAreaView getSubtitleContainer(){
        // This is null until init has run.
        return clipAreaView;
    }

    public void setScrollListener(IHorizonScrollListener listener) {
        this.scrollListener = listener;
    }

    /**
     * 隐藏字幕时间点
     */
    public void hideDragOverlay() {
        // Passing -1 clears the active item and hides the drag handles.
        clipAreaView.activeItemChanged(-1);
    }

    public interface IHorizonScrollListener {
        void onScrollChanged(float fraction);
        void onVideoClipTouched();
    }
}
