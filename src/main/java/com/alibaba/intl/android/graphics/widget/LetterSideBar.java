/*
 * Draws a vertical column of characters centred within a container height given by setRootHeight,
 * and turns touches on it into list scrolls. setChars fills the CharItem list. onDraw lays the
 * items out and records each one's top and bottom. onTouchEvent hit-tests those bounds, asks the
 * SectionIndexer for a position and scrolls the RecyclerView. A large TextView tip, added to the
 * window through WindowManager, shows the touched letter and is hidden 1000 ms later by
 * RemoveWindowRunnable. setRootHeight must be called before the first draw and setListView before
 * the first touch, and detaching removes the tip and every pending callback.
 */
package com.alibaba.intl.android.graphics.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;

import java.util.ArrayList;
import java.util.List;

public class LetterSideBar extends AppCompatImageView {

    /**
     * Milliseconds passed to reverseTransition when a touch starts and when it ends.
     */
    private static final int ANIMATION_DURATION = 200;
    /**
     * Cached total bar height; 0 means recompute, and setChars resets it to 0.
     */
    private float mBarHeight;
    private List<CharItem> mCharItems;
    private float mLetterSize;
    private Paint mLetterPaint;
    private float mPadding;
    /**
     * Index of the last hit item; a touch that lands in a gap or outside every item keeps the
     * previous value.
     */
    private int mIndex = 0;
    private boolean mIsTouch = false;
    private WindowManager mWindowManager;
    private TextView mLargeTip;
    /**
     * Main-looper handler that posts both the runnable adding the tip to the window and the
     * delayed hide.
     */
    private final Handler mTipChangeHandler = new Handler(Looper.getMainLooper());
    private final RemoveWindowRunnable mWindowRemove = new RemoveWindowRunnable(this);
    private RecyclerView mList;
    private TransitionDrawable mTransitionDrawable;
    private boolean mLargeTipShow = false;
    private SectionIndexer mSectionIndexer = null;
    private Runnable mTipChangeRunnable = null;

    /**
     * Container height from setRootHeight; onDraw centres the bar in it and throws while it is
     * still 0.
     */
    private int mRootHeight;

    public LetterSideBar(Context context) {
        super(context);
        init();
    }

    public LetterSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LetterSideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mCharItems = new ArrayList<CharItem>();
        mLetterPaint = new Paint();
        mLetterSize = dp2px(11);
        mPadding = dp2px(2);
        // The tip is added to the window here and again when the bar is re-attached. Otherwise it
        // is only shown or hidden through its visibility.
        initOverlayTip();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onDetachedFromWindow nulls mWindowManager, so a re-attached bar inflates and adds a new
        // tip here.
        if (mWindowManager == null) {
            initOverlayTip();
        }
    }

    private float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private void initOverlayTip() {
        mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        //存储大字提示框
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent so it can be added straight to the window; after that only its
        // visibility changes.
        mLargeTip = (TextView) inflater.inflate(R.layout.view_letter_sidebar_large_tip, null);
        mLargeTip.setVisibility(View.INVISIBLE);
        try {
            // Reused across calls until onDetachedFromWindow nulls it.
            if (mTipChangeRunnable == null) {
                mTipChangeRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mLargeTipShow = true;
                        // Wrap-content window that is neither focusable nor touchable, so touches
                        // go past the tip to the bar and the app below.
                        WindowManager.LayoutParams layoutparams = new WindowManager.LayoutParams(
                                WindowManager.LayoutParams.WRAP_CONTENT,
                                WindowManager.LayoutParams.WRAP_CONTENT,
                                WindowManager.LayoutParams.TYPE_APPLICATION,
                                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                                PixelFormat.TRANSLUCENT);
                        try {
                            mWindowManager.addView(mLargeTip, layoutparams);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
            }
            // Posted to the main looper instead of run inline, so the tip is added on a later loop
            // turn rather than during construction.
            mTipChangeHandler.post(mTipChangeRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Errors from removeView are swallowed, and in that case mWindowManager is not nulled because
     * the assignment is skipped.
     */
    public void removeTipOverlay() {
        try {
            if (mWindowManager != null) {
                mWindowManager.removeView(mLargeTip);
            }
            mWindowManager = null;
        } catch (Throwable e) {
        }

    }

    /**
     * Reset on every draw because the colour changes per letter and the text size must be set
     * before font metrics are read.
     */
    private void resetLetterPaint() {
        mLetterPaint.reset();
        mLetterPaint.setAntiAlias(true);
        mLetterPaint.setTextSize(mLetterSize);
        mLetterPaint.setTextAlign(Paint.Align.CENTER);
        mLetterPaint.setFakeBoldText(true);
    }

    public void setListView(RecyclerView listView) {
        mList = listView;
        // The adapter itself must implement SectionIndexer, or this cast throws
        // ClassCastException.
        mSectionIndexer = (SectionIndexer) mList.getAdapter();
    }

    /**
     * 需要传入 recyclerview 与 分组器
     *
     * @param listView      recyclerview
     * @param sectionIndexer 分组器
     */
    public void setListView(RecyclerView listView, SectionIndexer sectionIndexer) {
        mList = listView;
        mSectionIndexer = sectionIndexer;
    }

    @Override
    public void onDetachedFromWindow() {
        //这个地方要特别注意一下，这个地方一定要移除掉
        removeTipOverlay();

        if (mTipChangeHandler != null) {
            if ( mTipChangeRunnable != null) {
                mTipChangeHandler.removeCallbacks(mTipChangeRunnable);
            }
            // Passing null clears every pending callback and message on this handler, including
            // the two removed one by one.
            mTipChangeHandler.removeCallbacksAndMessages(null);

            if (mWindowRemove != null) {
                mTipChangeHandler.removeCallbacks(mWindowRemove);
            }
            mTipChangeRunnable = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Nullable
    private TransitionDrawable getTransitionDrawable() {
        // Cached once found; if the drawable is not a TransitionDrawable this returns null and
        // checks again on the next call.
        if (mTransitionDrawable == null) {
            final Drawable drawable = getDrawable();
            if (drawable instanceof TransitionDrawable) {
                mTransitionDrawable = (TransitionDrawable) drawable;
            }
        }
        return mTransitionDrawable;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        resetLetterPaint();
        // x is half the view's laid-out width.
        float x = getWidth() / 2f;
        // Each letter's baseline sits one font top below the letter's top.
        float fontTop = mLetterPaint.getFontMetrics().top;
        float letterHeight = getLetterHeight();
        float beginY;
        float bottomY;
        int count = mCharItems.size();

        // The gap between letters is 2dp when there are more than 10 items and 4dp otherwise.
        float padding = getPaddingCompat(count);

        beginY = getDrawBeginY();
        //用于记录字母的顶部与底部的Y以便判断触摸的位置

        for (int i = 0; i < count; i++) {
            // While touched, the selected letter is dark and the others light gray; at rest all
            // letters are medium gray.
            if (mIsTouch) {
                if (mIndex == i) {
                    mLetterPaint.setColor(0xFF3A3B3C);
                } else {
                    mLetterPaint.setColor(0xFFCCCCCC);
                }
            } else {
                mLetterPaint.setColor(0xFF666666);
            }
            if (i > 0) {
                //除了第一个以外中间都要加上间距,第一个不加
                beginY += padding + letterHeight;
            }
            // With a letter height of 14 and padding of 4, the tops fall at beginY, beginY+18 and
            // beginY+36.
            bottomY = beginY + letterHeight;
            CharItem ci = mCharItems.get(i);
            //设置顶部与底部
            ci.yTop = beginY;
            ci.yBottom = bottomY;
            canvas.drawText(String.valueOf(ci.letter), x, beginY - fontTop, mLetterPaint);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        super.onTouchEvent(ev);
        try {
            float y = ev.getY();
            // Takes the first item whose top-to-bottom range contains y.
            for (int i = 0; i < mCharItems.size(); i++) {
                CharItem ci = mCharItems.get(i);
                if (y >= ci.yTop && y <= ci.yBottom) {
                    mIndex = i;
                    break;
                }
            }
            if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_MOVE) {

                final int index = mIndex;
                // The Character unboxes and widens to int, so the indexer receives the character
                // code, for example 65 for 'A'.
                final int sectionIndex = mSectionIndexer.getPositionForSection(mCharItems.get(index).letter);
                // Returns without highlighting, scrolling or invalidating when the indexer has no
                // position for the letter.
                if (sectionIndex == -1) {
                    return true;
                }

                // The drawable reverses only when touching begins here and again on release below,
                // so it flips once each way per gesture.
                if (!mIsTouch && getTransitionDrawable() != null) {
                    getTransitionDrawable().reverseTransition(ANIMATION_DURATION);
                }
                mIsTouch = true;

                mList.scrollToPosition(sectionIndex);
                showTipOverlay(index);

            } else {
                // Up, cancel and every other action end the touch state.
                if (mIsTouch && getTransitionDrawable() != null) {
                    getTransitionDrawable().reverseTransition(ANIMATION_DURATION);
                }
                mIsTouch = false;
            }
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Always consumes the event so the bar keeps receiving the moves and the final up of the
        // gesture.
        return true;
    }

    @SuppressLint("SetTextI18n")
    public void showTipOverlay(int index) {
        // Clamps the index into the item range before reading the letter.
        if (index < 0) {
            index = 0;
        } else if (index >= mCharItems.size()) {
            index = mCharItems.size() - 1;
        }
        mLargeTipShow = true;
        mLargeTip.setVisibility(View.VISIBLE);
        mLargeTip.setText(String.valueOf(mCharItems.get(index).letter));
        // Restarts the timer, so the tip hides 1000 ms after the last down or move.
        mTipChangeHandler.removeCallbacks(mWindowRemove);
        mTipChangeHandler.postDelayed(mWindowRemove, 1000);
    }

    /**
     * 移除气泡
     */
    private void removeWindow() {
        if (mLargeTipShow) {
            mLargeTipShow = false;
            mLargeTip.setVisibility(View.INVISIBLE);
        }
    }

    private float getLetterHeight() {
        Paint.FontMetrics fm = mLetterPaint.getFontMetrics();
        // FontMetrics top is negative, so this is the full line height from the highest to the
        // lowest glyph extent.
        return fm.bottom - fm.top;
    }

    private float getBarHeight() {
        final int count = mCharItems.size();
        if (count == 0) {
            return 0f;
        }
        if (mBarHeight == 0f) {
            // For example, 5 items of height 14 with a padding of 4 give 5*14 + 4*4 = 86.
            mBarHeight = count * getLetterHeight() + (count - 1) * getPaddingCompat(count);
        }
        return mBarHeight;
    }

    private float getDrawBeginY() {
        if (mRootHeight == 0) {
            throw new IllegalStateException("must set container view height");
        }
        // Centres the bar in the container and clamps at 0 when the bar is taller, so the first
        // letter starts at the top edge.
        float beginY = mRootHeight / 2f - getBarHeight() / 2f;
        return beginY < 0 ? 0f : beginY;
    }

    private float getPaddingCompat(int count) {
        return count > 10 ? mPadding : mPadding * 2;
    }

    public void setRootHeight(int height) {
        if (height <= 0) {
            throw new IllegalArgumentException("container height must be > 0. height=" + height);
        }
        mRootHeight = height;
    }

    public void setChars(List<Character> charItems) {
        mBarHeight = 0f;
        // Null or empty input installs a new empty list; mBarHeight was already zeroed so the next
        // draw recomputes it.
        if (charItems == null || charItems.isEmpty()) {
            mCharItems = new ArrayList<CharItem>();
            return;
        }
        mCharItems.clear();
        for (Character ch : charItems) {
            CharItem charItem = new CharItem(ch);
            mCharItems.add(charItem);
        }
    }

    /**
     * One letter plus the vertical bounds onDraw writes for hit-testing.
     */
    public static class CharItem {
        private final Character letter;
        private float yTop;
        private float yBottom;

        public CharItem(Character letter) {
            this.letter = letter;
        }
    }

    /**
     * Hides the tip through removeWindow when the delay posted by showTipOverlay runs out.
     */
    public static final class RemoveWindowRunnable implements Runnable {
        private final LetterSideBar mSideBar;

        public RemoveWindowRunnable(LetterSideBar sideBar) {
            super();
            this.mSideBar = sideBar;
        }

        @Override
        public void run() {
            if (mSideBar != null) {
                mSideBar.removeWindow();
            }
        }
    }

}
