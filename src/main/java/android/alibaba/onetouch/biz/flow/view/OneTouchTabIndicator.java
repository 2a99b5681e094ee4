/*
 * Draws a tab strip for a ViewPager. setViewPager builds one equal-width TextView per adapter page
 * and registers the strip as the pager's page-change listener. The scroll and select callbacks
 * store the current page and the swipe fraction, which onDraw turns into an underline that slides
 * between neighbouring tabs; the callbacks then pass on to the listener set with
 * setOnPageChangeListener. Tapping a tab moves the pager and reports the old and new index to the
 * tab-select listener.
 */
package android.alibaba.onetouch.biz.flow.view;

import android.alibaba.onetouch.R;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of equal tabs, one per page of a ViewPager, with a line under the shown page that follows
 * the swipe. Tapping a tab shows its page. The page changes of the pager are passed on to the
 * listener set with setOnPageChangeListener.
 */
public class OneTouchTabIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    public interface OnTabSelectListener {
        /**
         * @param position the tab shown before
         * @param index    the tab tapped
         */
        void onTabSelect(int position, int index);
    }

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Underline thickness in pixels: 2dp converted with the display density, e.g. 6px at a density
     * of 3.
     */
    private final int mLineHeight;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    private OnTabSelectListener mOnTabSelectListener;
    /**
     * Index of the page at the left edge during a swipe; together with mPositionOffset, which runs
     * from 0 to 1, it places the underline.
     */
    private int mCurrentPosition;
    private float mPositionOffset;

    public OneTouchTabIndicator(Context context) {
        this(context, null);
    }

    public OneTouchTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw unless this is cleared, so without it the underline would
        // never be drawn.
        setWillNotDraw(false);
        mLineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
        mLinePaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    /**
     * Builds one tab per page (titled by the adapter's page titles) and follows the pager.
     */
    public void setViewPager(ViewPager viewPager) {
        // Detaches from a previous pager so that its swipes no longer move this strip.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // A pager with no adapter gives no tabs and so no underline.
        int count = adapter == null ? 0 : adapter.getCount();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        for (int i = 0; i < count; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, padding, 0, padding);
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the pager field at tap time, so after a later setViewPager the taps
                    // drive the newest pager.
                    int previous = mViewPager.getCurrentItem();
                    mViewPager.setCurrentItem(index);
                    if (mOnTabSelectListener != null) {
                        mOnTabSelectListener.onTabSelect(previous, index);
                    }
                }
            });
            // A width of 0 with a weight of 1 gives every tab an equal share of the strip.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        mCurrentPosition = viewPager.getCurrentItem();
        invalidate();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mOnTabSelectListener = listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    public void setTitleText(int index, CharSequence text) {
        // An index with no tab is ignored, because getChildAt returns null.
        View tab = getChildAt(index);
        if (tab instanceof TextView) {
            ((TextView) tab).setText(text);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mCurrentPosition = position;
        mPositionOffset = positionOffset;
        invalidate();
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPosition = position;
        // Clears the swipe fraction so the line rests fully under the selected tab.
        mPositionOffset = 0;
        invalidate();
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = getChildAt(mCurrentPosition);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = getChildAt(mCurrentPosition + 1);
        // Interpolates towards the next tab. With tab 0 spanning 0–100 and tab 1 spanning 100–200,
        // an offset of 0.25 draws the line from 25 to 125; at the last tab there is no next tab
        // and the line stays put.
        if (next != null && mPositionOffset > 0) {
            left += (next.getLeft() - left) * mPositionOffset;
            right += (next.getRight() - right) * mPositionOffset;
        }
        // The line sits on the bottom edge and is mLineHeight pixels tall.
        canvas.drawRect(left, getHeight() - mLineHeight, right, getHeight(), mLinePaint);
    }
}
