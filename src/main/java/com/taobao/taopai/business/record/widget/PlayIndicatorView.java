/*
 * Shows a row of equal-width tag labels with a highlight bar that slides under the active tag.
 * fillContainer builds the labels and sizes the bar. The active index changes either from outside
 * through updateIndicator, which is ignored while a finger is down, or from a touch on a tag,
 * which also notifies ITagSelectedListener. A change animates the bar and then recolours the
 * labels. The bar's final position is then fixed by a global-layout listener that lays it out at
 * the target x on each layout pass, until it is replaced by the next change.
 */
package com.taobao.taopai.business.record.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;

import com.alibaba.icbu.app.seller.R;
import com.taobao.taopai.business.project.VideoTagInfo;
import com.taobao.taopai.utils.TPViewUtil;

import java.util.ArrayList;

/**
 * 播放指示器
 */
public class PlayIndicatorView extends FrameLayout {
    private View viewPressIndicator;
    private LinearLayout llInfoContainer;
    private Context context;
    /**
     * Width of each tag and of the bar in pixels; if still 0 when fillContainer runs, it defaults
     * to 60 dp.
     */
    private int singTagWidth;
    /**
     * Starts at 0, matching fillContainer highlighting the first tag.
     */
    private int currentIndex;

    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; blocks updateIndicator and gates
     * listener callbacks.
     */
    private boolean touching;
    private ITagSelectedListener tagSelectedListener;
    /**
     * Only one layout listener is kept registered; the previous one is removed before a new one is
     * added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener indicatorLayoutListener;

    public PlayIndicatorView(Context context) {
        super(context);
        init(context);
    }

    private void updatePlayingStyle(int newIndex) {
        // Repeated indexes are dropped, so neither the listener nor the animation fires twice for
        // the same tag.
        if (newIndex == currentIndex) {
            return;
        }

        currentIndex = newIndex;

        // Only user touches notify the listener; changes driven by playback do not.
        if (touching && tagSelectedListener != null) {
            tagSelectedListener.tagSelected(newIndex);
        }

        final int finalNewIndex = newIndex;
        // For example, with 180 px tags index 2 targets x = 360; the animation moves by that minus
        // the bar's current x.
        final int targetX = newIndex * singTagWidth;
        TranslateAnimation translateAnimation = new TranslateAnimation(0, targetX - (int) viewPressIndicator.getX(),
                0, 0);
        translateAnimation.setDuration(300);
        // fillAfter keeps the bar drawn at the end point until the layout listener clears the
        // animation and moves the view itself.
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                updateSingleTagStyle(finalNewIndex);
                if (indicatorLayoutListener != null) {
                    llInfoContainer.getViewTreeObserver().removeOnGlobalLayoutListener(indicatorLayoutListener);
                }
                indicatorLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Clearing the animation before layout stops the fill-after offset from
                        // being added on top of the new position.
                        viewPressIndicator.clearAnimation();
                        viewPressIndicator.layout(targetX, 0, targetX + singTagWidth,
                                viewPressIndicator.getBottom());
                    }
                };
                llInfoContainer.getViewTreeObserver().addOnGlobalLayoutListener(indicatorLayoutListener);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        viewPressIndicator.startAnimation(translateAnimation);

    }

    private void updateSingleTagStyle(int newIndex) {
        int childCount = llInfoContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // The cast requires every child to be a DrawableCenterTextView, which fillContainer
            // guarantees.
            DrawableCenterTextView childAt = (DrawableCenterTextView) llInfoContainer.getChildAt(i);
            Drawable drawable;
            if (newIndex == i) {
                childAt.setTextColor(context.getResources().getColor(android.R.color.white));
                drawable = context.getResources().getDrawable(R.drawable.tp_edit_indicator_white);
            } else {
                childAt.setTextColor(context.getResources().getColor(android.R.color.black));
                drawable = context.getResources().getDrawable(R.drawable.tp_edit_indicator_black);
            }
            // Icon bounds of 20x20 px and 5 px padding match the values in fillContainer, so
            // restyling does not change label size.
            drawable.setBounds(0, 0, 20, 20);
            childAt.setCompoundDrawables(drawable, null, null, null);
            childAt.setCompoundDrawablePadding(5);
        }
    }

    public void fillContainer(ArrayList<VideoTagInfo> videoTagInfos) {
        // Cleared first, so null or empty input leaves an empty bar.
        llInfoContainer.removeAllViews();
        if (videoTagInfos == null || videoTagInfos.size() == 0) {
            return;
        }

        if (singTagWidth == 0) {
            singTagWidth = TPViewUtil.dip2px(context, 60);
        }
        ((LayoutParams) viewPressIndicator.getLayoutParams()).width = singTagWidth;
        for (int i = 0; i < videoTagInfos.size(); i++) {
            VideoTagInfo videoTagInfo = videoTagInfos.get(i);
            DrawableCenterTextView textView = new DrawableCenterTextView(context);
            textView.setText(videoTagInfo.tag);
            Drawable drawable;
            if (i == 0) {
                textView.setTextColor(context.getResources().getColor(android.R.color.white));
                drawable = context.getResources().getDrawable(R.drawable.tp_edit_indicator_white);
            } else {
                textView.setTextColor(context.getResources().getColor(android.R.color.black));
                drawable = context.getResources().getDrawable(R.drawable.tp_edit_indicator_black);
            }
            drawable.setBounds(0, 0, 20, 20);
            textView.setCompoundDrawables(drawable, null, null, null);
            textView.setCompoundDrawablePadding(5);
            // Each label gets a fixed width, so its index can be found from a touch x by integer
            // division.
            llInfoContainer.addView(textView, new LinearLayout.LayoutParams(singTagWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            textView.setGravity(Gravity.CENTER_VERTICAL);
        }
    }

    public void init(Context context) {
        this.context = context;
        inflate(context, R.layout.tp_edit_indicator, this);
        viewPressIndicator = findViewById(R.id.view_press_indicator);
        llInfoContainer = findViewById(R.id.ll_bar_info);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The masked action drops the pointer-index bits, so multi-touch variants of down and up
        // match these cases.
        int action = MotionEventCompat.getActionMasked(event);
        switch (action) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touching = false;
                break;
            case MotionEvent.ACTION_DOWN:
                touching = true;
                if (singTagWidth > 0) {
                    // For example, x = 250 with 180 px tags gives index 1; touches past the last
                    // tag are ignored.
                    int touchedIndex = (int) event.getX() / singTagWidth;
                    if (touchedIndex < llInfoContainer.getChildCount()) {
                        updatePlayingStyle(touchedIndex);
                    }
                }
                // Consuming ACTION_DOWN makes the view receive the matching UP or CANCEL that
                // clears touching.
                return true;
        }
        return super.onTouchEvent(event);
    }

    public void updateIndicator(int newIndex) {
        // Playback updates are ignored while the user is pressing, so they don't pull the bar away
        // from the touched tag.
        if (!touching) {
            updatePlayingStyle(newIndex);
        }
    }

    public PlayIndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setSingTagWidth(int singTagWidth) {
        // Takes effect for label sizes only on the next fillContainer call, but touch hit-testing
        // uses it at once.
        this.singTagWidth = singTagWidth;
    }

    public void setTagSelectedListener(ITagSelectedListener tagSelectedListener) {
        this.tagSelectedListener = tagSelectedListener;
    }

    public interface ITagSelectedListener {
        void tagSelected(int index);
    }
}
