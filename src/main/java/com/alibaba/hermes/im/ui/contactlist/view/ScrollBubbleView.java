/*
 * Turns touches on a vertical strip into a letter index. Each touch y is mapped to one slot of the
 * character list, and a popup bubble showing that character follows the finger while a listener is
 * told of each new character. Slot height is recomputed from the view height in onSizeChanged and
 * setCharacters. Lifting or cancelling the touch starts a delayed fade that dismisses the bubble,
 * and detaching dismisses it at once.
 */
package com.alibaba.hermes.im.ui.contactlist.view;

import android.alibaba.support.util.DensityUtil;
import android.alibaba.support.util.LazyObject;
import android.alibaba.support.util.ScreenSizeUtil;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.TypefaceTextView;
import androidx.core.content.ContextCompat;

import com.alibaba.icbu.app.seller.R;
import androidx.core.view.ViewCompat;
import com.alibaba.intl.android.popupwindow.BasePopupWindow;

public class ScrollBubbleView extends View {
    private static final String TAG = "ScrollBubbleView";

    /**
     * The default index is 26 letters plus '?' as the last slot; setCharacters can replace it with
     * any non-empty array.
     */
    private Character[] mCharacters = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R',
            'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '?'};

    private static final float BUBBLE_TEXT_SIZE_SP = 30;
    private static final int BUBBLE_WIDTH_DP = 64;
    private static final int BUBBLE_HEIGHT_DP = 64;
    /**
     * Stays 0 unless the view's context is an Activity, in which case init reads the device width.
     */
    private int screenWidth;
    /**
     * ScrollBubbleView的宽度
     */
    private int width;
    /**
     * ScrollBubbleView的高度
     */
    private int height;
    /**
     * 每个字母占有的高度
     */
    private int perCharAreaHeight;
    private TextView charTv;
    private int bubbleWidth;
    private int bubbleHeight;

    public ScrollBubbleView(Context context) {
        super(context);
        init();
    }

    public ScrollBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScrollBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("NewApi")
    public ScrollBubbleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Sizes the bubble at 64x64 dp, for example 192x192 px at density 3. It builds the bold white
     * text view and its popup window once per view.
     */
    private void init() {
        bubbleWidth = DensityUtil.dip2px(getContext(), BUBBLE_WIDTH_DP);
        bubbleHeight = DensityUtil.dip2px(getContext(), BUBBLE_HEIGHT_DP);
        charTv = new TypefaceTextView(getContext());
        ViewCompat.setBackground(charTv, ContextCompat.getDrawable(getContext(), R.drawable.shape_bg_scroll_bubble));
        charTv.setTextSize(BUBBLE_TEXT_SIZE_SP);
        charTv.setTextColor(Color.WHITE);
        charTv.getPaint().setFakeBoldText(true);
        charTv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        charTv.setGravity(Gravity.CENTER);
        charTv.setClickable(false);

        bubblePw = new BasePopupWindow(charTv, bubbleWidth, bubbleHeight);

        Context context = getContext();
        if (context instanceof Activity) {
            screenWidth = ScreenSizeUtil.getDeviceWidth((Activity) context);
        }
    }

    private PopupWindow bubblePw;
    /**
     * Holds the last shown slot, or -1 when no touch is in progress, so the first DOWN always
     * counts as a change.
     */
    private int prevIndex = -1;
    /**
     * Created on first use. It waits 300 ms, fades the bubble text from opaque to transparent over
     * 300 ms, and dismisses the popup when the fade ends.
     */
    private LazyObject<ObjectAnimator> dismissAnimatorLazy = new LazyObject<>(new LazyObject.CreationFunc<ObjectAnimator>() {
        @Override
        public ObjectAnimator create() {
            ObjectAnimator objectAnimator = new ObjectAnimator();
            objectAnimator.setDuration(300);
            objectAnimator.setTarget(charTv);
            objectAnimator.setPropertyName("alpha");
            objectAnimator.setFloatValues(1, 0);
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    bubblePw.dismiss();
                }
            });
            objectAnimator.setStartDelay(300);
            return objectAnimator;
        }
    });

    private void startDismissAnimator() {
        if (bubblePw.isShowing()) {
            ObjectAnimator objectAnimator = dismissAnimatorLazy.get();
            // A running fade is ended first, and its end listener dismisses the popup; the fade
            // then restarts from the beginning.
            if (objectAnimator.isRunning()) {
                objectAnimator.end();
            }
            objectAnimator.start();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (bubblePw.isShowing()) {
            bubblePw.dismiss();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Alpha is reset to 1 so a bubble faded by an earlier dismiss shows again. The popup is placed
     * the first time and only moved afterwards.
     */
    public void onIndexChangedByScroll(float eventY, int index) {
        Character character = mCharacters[index];
        charTv.setText(String.valueOf(character));
        charTv.setAlpha(1.0f);
        if (!bubblePw.isShowing()) {
            ViewGroup parent = (ViewGroup) getParent();
            bubblePw.showAtLocation(parent, Gravity.NO_GRAVITY, computePwOffsetX(), computePwOffsetY(eventY));
        } else {
            updateBubbleLocation(eventY);
        }
        if (mOnScrollBubbleViewListener != null) {
            mOnScrollBubbleViewListener.onScrollBubbleCharChanged(character);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Width, height and slot height are updated only when the height changes. Integer division
        // means a 540 px height with 27 characters gives 20 px slots.
        if (h != oldh) {
            this.width = w;
            this.height = h;
            perCharAreaHeight = height / mCharacters.length;
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The slot is floor(y / slot height). With 20 px slots, y = 45 gives slot 2, which
                // is 'C' in the default list, and y = -5 gives -1, clamped to 0.
                float eventY = event.getY();
                //得到落点的行号
                int eventLine = (int) Math.floor(eventY / perCharAreaHeight);
                //越界，为负，小于0的部分均认为是0
                if (eventLine < 0) {
                    eventLine = 0;
                }
                //越界，超出的部分均认为是最后一个
                if (eventLine >= mCharacters.length) {
                    eventLine = mCharacters.length - 1;
                }
                //行号变化才最新显示文本
                if (prevIndex != eventLine) {
                    // Only a new slot updates the text and notifies the listener; staying in the
                    // same slot just moves the bubble.
                    onIndexChangedByScroll(eventY, eventLine);
                    prevIndex = eventLine;
                } else {
                    updateBubbleLocation(eventY);
                }
                // Every action returns true, so this view keeps receiving the rest of the gesture.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                prevIndex = -1;
                startDismissAnimator();
                return true;
            default:
                return true;
        }
    }

    /**
     * Rejects an empty array. Before the first layout the height is 0, which makes the slot height
     * 0 here; onSizeChanged recomputes it once the real height arrives.
     */
    public void setCharacters(@NonNull Character[] characters) {
        if (characters.length == 0) {
            throw new RuntimeException("Character array can not be empty!");
        }
        this.mCharacters = characters;
        perCharAreaHeight = height / mCharacters.length;
    }

    /**
     * Keeps the popup's top at least one bubble height down. With a 192 px bubble, y = 100 gives
     * 192 and y = 300 gives 300.
     */
    private int computePwOffsetY(float eventY) {
        float diff = eventY - bubbleHeight;
        return diff < 0 ? bubbleHeight : (int) eventY;
    }

    /**
     * Subtracts this view's width and the bubble width from the screen width, for example 1080 -
     * 60 - 192 = 828. That puts the bubble just left of the view when the view touches the right
     * screen edge.
     */
    private int computePwOffsetX() {
        return screenWidth - width - bubblePw.getWidth();
    }

    /**
     * 更新气泡的位置，仅仅会更新y值
     */
    public void updateBubbleLocation(float eventY) {
        // Touches within one bubble height of the top leave the bubble where it is; -1 for width
        // and height keeps the popup's size.
        if (eventY < bubbleHeight) {
            return;
        }
        bubblePw.update(computePwOffsetX(), computePwOffsetY(eventY), -1, -1);
    }

    private OnScrollBubbleViewListener mOnScrollBubbleViewListener;

    public void setOnScrollBubbleViewListener(OnScrollBubbleViewListener onScrollBubbleViewListener) {
        this.mOnScrollBubbleViewListener = onScrollBubbleViewListener;
    }

    public interface OnScrollBubbleViewListener {
        void onScrollBubbleCharChanged(Character character);
    }

}
