/*
 * A horizontally scrolling timeline strip. init builds one horizontal row: a spacer at least half
 * the screen wide, a clip area view sized in thumbnail widths, and a second spacer. The spacers
 * let either end of the clip area reach the screen centre. While a finger is down, scroll changes
 * are turned into the fraction of the clip area under the screen centre and sent to
 * scrollListener. slideViewTo does the reverse when no finger is down. The touching flag, set in
 * onTouchEvent, gates both directions, and init must run before slideViewTo because slideViewTo
 * reads clipAreaView.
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

public class TPVideoHorizonScrollView extends HorizontalScrollView {
    /**
     * Null until init creates it; the overlay methods check for null, but onScrollChanged and
     * slideViewTo do not.
     */
    private TPVideoClipAreaView clipAreaView;
    private View leftSpaceView, rightSpaceView;
    private LinearLayout contentContainer;
    /**
     * True from any delivered event other than ACTION_UP or ACTION_CANCEL until one of those
     * arrives.
     */
    private boolean touching;
    public IHorizonScrollListener scrollListener;
    /**
     * When true, onInterceptTouchEvent never claims a gesture, so child views keep receiving it.
     */
    private boolean mDisableInterceptTouchEvent;


    public	TPVideoHorizonScrollView(Context context) {
        super(context);
    }
    public void hideDragOverlay() {
        if (clipAreaView != null) {
            clipAreaView.hideClipAreaOverlay();
        }
    }
    public void init(TimelineThumbnailer timelineThumbnailer
        , int cropEndTime, int frameDuration, TPVideoClipAreaView.VideoClipAreaChangedListener clipAreaChangedListener) {
        contentContainer = new LinearLayout(getContext());
        FrameLayout.LayoutParams params =new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentContainer.setOrientation(LinearLayout.HORIZONTAL);
        contentContainer.setLayoutParams(params);
        // A HorizontalScrollView takes only one direct child, so clearing first lets init be
        // called again without adding a second row.
        removeAllViews();
        addView(contentContainer);

        leftSpaceView = new View(getContext());
        leftSpaceView.setBackgroundColor(0xffffff);
        LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentContainer.addView(leftSpaceView, leftParams);
        // Half the screen width, for example 1080 >> 1 = 540, so at scrollX 0 the clip area's left
        // edge sits at the screen centre.
        leftSpaceView.setMinimumWidth(getScreenWidth() >> 1);

        // Integer division drops any remainder: 10500 / 1000 gives 10 thumbnails. A frameDuration
        // of 0 throws ArithmeticException.
        int clipAreaWidthCount = cropEndTime / frameDuration;
        int thumbnailWidth = getContext().getResources().getDimensionPixelSize(R.dimen.taopai_text_timeline_image_size);
        // For example, 10 thumbnails of 60 px give a 600 px clip area.
        int clipAreaWidth = clipAreaWidthCount  * thumbnailWidth;
        clipAreaView = new TPVideoClipAreaView(getContext());
        contentContainer.addView(clipAreaView, new LinearLayout.LayoutParams(clipAreaWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        clipAreaView.setClipAreaChangedListener(clipAreaChangedListener);
        clipAreaView.setMaxClipDuration(cropEndTime);
        clipAreaView.setDuration(timelineThumbnailer, cropEndTime, clipAreaWidthCount);
        clipAreaView.initClipAreaOverlay(clipAreaWidth, 3000);

        rightSpaceView = new View(getContext());
        rightSpaceView.setBackgroundColor(0xffffff);
        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rightSpaceView.setMinimumWidth(getScreenWidth() >> 1);
        contentContainer.addView(rightSpaceView, rightParams);
    }
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (!touching) {
            return;
        }
        int clipAreaWidthTmp = clipAreaView.getWidth();
        int[] location = new int[2];
        clipAreaView.getLocationInWindow(location);

        // Screen centre minus the clip area's left edge in the window: with a 1080 px screen and
        // the edge at 240, this gives 300.
        int currentPlayTimePosition = getScreenWidth() / 2 - location[0];
        if (scrollListener != null) {
            // Continuing the example, 300 / 600 gives 0.5. The value is not clamped, and a zero
            // width gives an infinite or NaN result from float division.
            scrollListener.onScrollChanged(1.0F * currentPlayTimePosition  / clipAreaWidthTmp);
        }
    }
    public interface IHorizonScrollListener {
        public void onScrollChanged(float scale);
        public void onVideoClipTouched();
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false on ACTION_DOWN means this view gets no further events of that gesture,
        // so no scrolling and no touching flag until key frames are filled.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (clipAreaView != null && !clipAreaView.isKeyFrameFilled()) {
                return false;
            }
        }

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touching = false;
                break;
            default:
                touching = true;
                break;
        }
        // The listener hears every delivered event, including the final ACTION_UP.
        if (scrollListener != null) {
            scrollListener.onVideoClipTouched();
        }
        return super.onTouchEvent(ev);
    }

    public void showDragOverlayRange(int startTimeOfHandlePart0, int endTimeOfHandlePart1) {
        if (clipAreaView != null) {
            clipAreaView.showDragOverlayRange(startTimeOfHandlePart0, endTimeOfHandlePart1);
        }
    }

    public void showInitDragOverlay(int minDuration) {
        if (clipAreaView != null) {
            clipAreaView.showInitClipAreaOverlay(minDuration);
        }
    }

    /**
     * scroll the preview to the progress
     */
    public void slideViewTo(float progress) {
        // A drag in progress takes priority over playback progress.
        if (touching) {
            return;
        }
        // A width of 0 means the clip area is not laid out yet, so nothing is scrolled.
        if (clipAreaView.getWidth() != 0) {
            // With the left spacer half a screen wide, scrollX equals the pixel offset under the
            // centre: progress 0.5 on 600 px gives 300, truncated to an int.
            final int dragWidth = (int) (clipAreaView.getWidth() * progress);
            // Posting runs the scroll later on the UI thread's queue instead of during the
            // caller's frame.
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(dragWidth, 0);
                }
            });
        }
    }

    public	TPVideoHorizonScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public	TPVideoHorizonScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Deprecated
    private int getScreenWidth() {
        // Used both for the spacer widths and for the centre in onScrollChanged, so the two must
        // agree for the fractions to match.
        return TPViewUtil.getScreenWidth(getContext());
    }

    public void disableInterceptTouchEvent() {
        mDisableInterceptTouchEvent = true;
    }

    public void enableInterceptTouchEvent() {
        mDisableInterceptTouchEvent = false;
    }
    @Override
    public void fling(int velocityX) {
        // The velocity is divided by 1000, so a 3000 px/s fling is passed on as 3 and the strip
        // barely coasts.
        super.fling(velocityX/1000);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !mDisableInterceptTouchEvent && super.onInterceptTouchEvent(ev);
    }

    public void setScrollListener(IHorizonScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
