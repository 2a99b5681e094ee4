/*
 * A horizontal scroller used as a list row that snaps either closed (scroll 0) or open (scrolled
 * by the summed widths of three action views) when a touch ends. Whether it opens depends on a 40%
 * threshold. It inflates the three action layouts named by styled attributes and tells an
 * IonSwipeActionListener on every drag move and each time the row newly opens. The listener must
 * be set before the row receives touches or opens, since those paths call it without a null check.
 */
package com.alibaba.intl.android.material.recyclerview.customlist;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.annotation.Nullable;

import com.alibaba.icbu.app.seller.R;

public class DPLCustomerSwipeView extends HorizontalScrollView {

    private static final String TAG = "DPLCustomerSwipeView";

    /**
     * Fraction of the full action width the row must be scrolled past on release to snap open.
     */
    private static final float THRESHOLD = 0.4f;

    /**
     * Guards the inflation of the action views so it happens only on the first initActionViews
     * call.
     */
    private boolean flagOnInflateOnce = false;
    /**
     * True while the row is snapped open; it lets open and close notify only on a state change.
     */
    private boolean flagIsOverThreshold = false;

    public interface IonSwipeActionListener {

        void onOtherItemClickOrVerticalScroll(DPLCustomerSwipeView currentSwipedView);

        void onScrollXOverThreshold(View view);

    }

    private Context mContext;

    private int mScrollWidth;

    private int mActionFirstId;

    private int mActionSecondId;

    private int mActionThirdId;

    private ViewGroup mActionFirst;

    private ViewGroup mActionSecond;

    private ViewGroup mActionThird;

    private IonSwipeActionListener mOnSwipeActionListener;

    public DPLCustomerSwipeView(Context context) {
        this(context, null);
    }

    public DPLCustomerSwipeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DPLCustomerSwipeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initActionViews(context, attrs, defStyleAttr);
    }

    /**
     * For example, with mScrollWidth 300 the cut-off is (int)(300 * 0.4) = 120: a release at
     * scrollX 150 snaps open and one at 100 snaps closed.
     */
    public void changeScrollX() {
        if (getScrollX() >= (int) (mScrollWidth * THRESHOLD)) {
            scrollToShowAction();
        } else {
            scrollToCloseAction();
        }
    }

    public void initActionViews(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        mContext = context;
        setOverScrollMode(OVER_SCROLL_NEVER);
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.DPLCustomerSwipeView, defStyleAttr, 0);
        try {
            // From API 29, the layouts come from the view's attributes, with the edit, delete and
            // more layouts as defaults. On older versions those defaults always apply.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                mActionFirstId = a.getSourceResourceId(R.styleable.DPLCustomerSwipeView_actionFirst,
                        R.layout.item_menu_action_edit);
                mActionSecondId = a.getSourceResourceId(R.styleable.DPLCustomerSwipeView_actionSecond,
                        R.layout.item_menu_action_delete);
                mActionThirdId = a.getSourceResourceId(R.styleable.DPLCustomerSwipeView_actionThird,
                        R.layout.item_menu_action_more);
            } else {
                mActionFirstId = R.layout.item_menu_action_edit;
                mActionSecondId = R.layout.item_menu_action_delete;
                mActionThirdId = R.layout.item_menu_action_more;
            }
            if (!flagOnInflateOnce) {
                mActionFirst = (ViewGroup) LayoutInflater.from(getContext()).inflate(mActionFirstId, null, false);
                mActionSecond = (ViewGroup) LayoutInflater.from(getContext()).inflate(mActionSecondId, null, false);
                mActionThird = (ViewGroup) LayoutInflater.from(getContext()).inflate(mActionThirdId, null, false);
                flagOnInflateOnce = true;
            }
        } finally {
            a.recycle();
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // On a layout change the row is reset to closed and the open width is recomputed as the
        // sum of the three action views' measured widths; a null view counts as 0.
        if (changed) {
            this.scrollTo(0, 0);
            flagIsOverThreshold = false;
            mScrollWidth = mActionFirst == null ? 0 : mActionFirst.getMeasuredWidth();
            mScrollWidth += mActionSecond == null ? 0 : mActionSecond.getMeasuredWidth();
            mScrollWidth += mActionThird == null ? 0 : mActionThird.getMeasuredWidth();
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mActionFirst != null) mActionFirst.setTranslationX(1);
        if (mActionSecond != null) mActionSecond.setTranslationX(1);
        if (mActionThird != null) mActionThird.setTranslationX(1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Each move reports this row, so the listener can close a different open row while
                // this one is dragged.
                mOnSwipeActionListener.onOtherItemClickOrVerticalScroll(this);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Returning true without calling super replaces the scroller's own release
                // handling with the snap to open or closed.
                changeScrollX();
                return true;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void scrollToCloseAction() {
        // The flag makes close and open idempotent. Repeated calls only snap the scroll again
        // until the state flips.
        smoothScrollTo(0, 0);
        if (!flagIsOverThreshold) return;
        flagIsOverThreshold = false;
    }

    public void scrollToShowAction() {
        smoothScrollTo(mScrollWidth, 0);
        // Scrolls every time, but notifies the listener only on the change from closed to open.
        if (flagIsOverThreshold) return;
        flagIsOverThreshold = true;
        mOnSwipeActionListener.onScrollXOverThreshold(this);
    }

    /**
     * Must be called before the row handles touches, because move events and opening call this
     * listener directly.
     */
    public void setOnSwipeActionListener(IonSwipeActionListener onSwipeActionListener) {
        mOnSwipeActionListener = onSwipeActionListener;
    }

}
