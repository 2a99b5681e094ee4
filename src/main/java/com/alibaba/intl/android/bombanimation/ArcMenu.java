/*
 * A menu view that inflates its own layout and delegates item placement to the ArcLayout found
 * inside it. Items added through addItem are wrapped in a click handler that starts a
 * grow-and-fade animation on the clicked item, hides every item and then forwards the click to the
 * caller's listener. When the animation ends, a posted task clears all item animations and passes
 * false to the layout's switchState.
 */
package com.alibaba.intl.android.bombanimation;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.alibaba.intl.android.graphics.R;

public class ArcMenu extends RelativeLayout {
    public ArcLayout mArcLayout;
    /**
     * Shared by every instance: each constructor call that receives attributes overwrites it, and
     * the one-argument constructor leaves whatever value was last set.
     */
    public static int childSize = 44;

    public ArcMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must run before applyAttrs, which dereferences mArcLayout.
        init(context);
        // Converts 70 dp to pixels with rounding, e.g. density 3.0 gives 210.5, truncated to 210.
        childSize = (int) (70 * context.getResources().getDisplayMetrics().density + 0.5f);
        applyAttrs(attrs);
    }

    public ArcMenu(Context context) {
        super(context);
        init(context);
    }

    /**
     * With first true the item scales up to twice its size around its centre, otherwise it shrinks
     * to nothing; both fade to transparent. setFillAfter keeps the last frame until the animation
     * is cleared.
     */
    private static Animation createItemDisapperAnimation(long duration, boolean first) {
        float s1 = first ? 2 : 0;
        float s2 = s1;

        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new ScaleAnimation(1f, s1, 1f, s2, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF,
                .5f));
        set.addAnimation(new AlphaAnimation(1f, 0.0f));
        set.setDuration(duration);
        set.setInterpolator(new DecelerateInterpolator());
        set.setFillAfter(true);
        return set;
    }

	/**
	 * Rotates about the centre from 45° back to 0° when expanded is true, otherwise from 0° to
	 * 45°, over 100 ms.
	 */
	private static Animation createHintSwitchAnimation(boolean expanded){
        Animation animation = new RotateAnimation((float) (expanded ? 45 : 0), (expanded ? 0 : 45), Animation.RELATIVE_TO_SELF, .5f,
                Animation.RELATIVE_TO_SELF, .5f);
        animation.setStartOffset(0);
        animation.setDuration(100);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setFillAfter(true);
		return animation;
	}

    private void init(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.arc_menu, this);
        mArcLayout = (ArcLayout) findViewById(R.id.item_layout);
    }

    private void applyAttrs(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ArcLayout, 0, 0);
            // Without the attributes the arc spans 270° to 360°.
            float fromDegrees = a.getFloat(R.styleable.ArcLayout_fromDegrees, 270f);
            float toDegrees = a.getFloat(R.styleable.ArcLayout_toDegrees, 360f);
            mArcLayout.setArc(fromDegrees, toDegrees);
            int size = a.getDimensionPixelSize(R.styleable.ArcLayout_childSize, childSize);
            // the attribute value is applied; the static size computed in the constructor is the fallback
            mArcLayout.setChildSize(size);
            // The TypedArray must be recycled after reading.
            a.recycle();
        }
    }

    public void addItem(View item, OnClickListener listener) {
        LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    // The 200 top margin is in raw pixels, not dp.
	    layoutParams.setMargins(0,200,0,0);
        mArcLayout.addView(item, layoutParams);
        item.setOnClickListener(getItemClickListener(listener));
    }

    private View.OnClickListener getItemClickListener(final OnClickListener extraListener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View item) {
                // The listener is set on the animation after it is attached to the view but before
                // it is drawn, so the end callback still fires.
                bindItemAnimation(item, true, 200).setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Posting, even with no delay, runs the cleanup after the animation
                        // callback has returned instead of inside it.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                itemDidDisappear();
                            }
                        }, 0);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                for (int i = 0, len = mArcLayout.getChildCount(); i < len; i++) {
	                View childView = mArcLayout.getChildAt(i);
                    childView.setVisibility(GONE);
                }
                mArcLayout.invalidate();
                // The caller's listener runs after the items are already hidden, and it may be
                // null.
                if (extraListener != null) {
                    extraListener.onClick(item);
                }
            }
        };
    }

    private Animation bindItemAnimation(final View child, final boolean last, final long duration) {
        Animation animation = createItemDisapperAnimation(duration, last);
        child.setAnimation(animation);
        return animation;
    }

    private void itemDidDisappear() {
	    for (int i = 0, len = mArcLayout.getChildCount(); i < len; i++) {
		    View childView = mArcLayout.getChildAt(i);
		    // Clearing removes the fill-after end state, so items are not left scaled and
		    // transparent when shown again.
		    childView.clearAnimation();
	    }
        mArcLayout.switchState(false);

    }
}
