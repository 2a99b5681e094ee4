/*
 * Nested scroll container that takes over vertical pre-scroll and fling handling. It keeps a
 * running offset, currentHeight, held between 0 and mScrollHeight, and uses it to decide when to
 * report a child's scroll delta as consumed. Fling speeds are limited to the system's scaled
 * minimum and maximum, which every constructor loads through init.
 */
package android.alibaba.hermes.im.profile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.widget.NestedScrollView;

public class JudgeNestedScrollView extends NestedScrollView {
    /**
     * Upper bound for currentHeight; stays 1000 unless setScrollHeight is called.
     */
    private int mScrollHeight = 1000;
    /**
     * Running sum of dy values seen in pre-scroll, clamped to [0, mScrollHeight].
     */
    private int currentHeight = 0;
    /**
     * Replaced in init by the scaled touch slop of the device.
     */
    private int mTouchSlop = 64;
    private int mMinFlingVelocity;
    private int mMaxFlingVelocity;

    public JudgeNestedScrollView(Context context){
        super(context);
        init();
    }

    public JudgeNestedScrollView(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }

    public JudgeNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init(){
        final ViewConfiguration viewConfig = ViewConfiguration.get(getContext());
        mTouchSlop = viewConfig.getScaledTouchSlop();
        mMinFlingVelocity = viewConfig.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = viewConfig.getScaledMaximumFlingVelocity();
    }

    public void setScrollHeight(int height){
        this.mScrollHeight = height;
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        // This view scrolls by the full dy before either branch decides what to mark as consumed.
        scrollBy(0, dy);
        if(dy > 0) {    // parent scroll to top first
            // With limit 1000, currentHeight 980 and dy 50: consumed[1] = 50, the sum reaches 1030
            // and is clamped to 1000, so later positive dy is not consumed.
            if (currentHeight < mScrollHeight) {
                consumed[1] = dy;
                currentHeight += dy;
                if (currentHeight > mScrollHeight) {
                    currentHeight = mScrollHeight;
                }
            }
        }else{  // children scroll to bottom first
            // With currentHeight 100 and dy -50 the sum becomes 50 and dy is consumed; with 30 and
            // dy -50 it clamps to 0 and consumed is left unchanged.
            currentHeight += dy;
            if (currentHeight < 0) {
                currentHeight = 0;
            }else{
                consumed[1] = dy;
            }
        }

        // Super receives the consumed array with its y entry possibly already filled in above.
        return super.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        float yFling = velocityY;
        // Keeps the sign and caps the magnitude, so with a maximum of 8000 a velocity of -12000
        // becomes -8000; speeds below the minimum become 0.
        if (Math.abs(velocityY) > mMaxFlingVelocity) {
            yFling = -mMaxFlingVelocity < velocityY ? mMaxFlingVelocity : -mMaxFlingVelocity;
        } else if (Math.abs(velocityY) < mMinFlingVelocity) {
            yFling = 0;
        }
        // This view flings itself before the event is passed to super.
        fling((int)yFling);
        return super.onNestedPreFling(target, velocityX, velocityY);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes, int type) {
        return super.onStartNestedScroll(child, target, axes, type);
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes, int type) {
        super.onNestedScrollAccepted(child, target, axes, type);
    }
}
