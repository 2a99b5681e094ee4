/*
 * Draws a small rounded, coloured count label as a TextView laid over another view. When built
 * with a target, the target is wrapped in a FrameLayout that also holds the badge, which starts
 * GONE. For a TabWidget, the FrameLayout goes inside the tab view at tabIndex instead. Without a
 * target the badge shows itself at once. show() installs a default rounded background only when
 * none is set, applies gravity and margins from position and margin, and sets the flag that
 * isShown() returns in place of the view hierarchy's own visibility.
 */
package com.alibaba.icbu.openatm.activity.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import com.alibaba.icbu.openatm.ColorRes;

public class BadgeView extends TextView {

    private int         position;// 显示位置：1 左上，2 右上，3 左下，4 右下

    private int         margin;  // 离边的距离（像素）
    /**
     * Read only when getDefaultBackground builds a new drawable, so changing it alone does not
     * recolour a drawable already built.
     */
    private int         backgroundColor;

    /**
     * Holds the view passed in, but for a TabWidget wrapTarget replaces it with the tab view at
     * tabIndex, and getTarget returns that.
     */
    private View        target;

    private Context     context;

    private boolean     visible;

    /**
     * Built lazily on first show; setBadgeBackgroundColor compares the current background against
     * it to tell whether the default drawable is still in use.
     */
    private ShapeDrawable background;

    /**
     * Static, so every badge shares one pair of fade animations, and each badge's init replaces
     * the pair.
     */
    private static Animation inAnimation;

    private static Animation outAnimation;

    private int         tabIndex;

    public BadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, null, 0);
    }

    /**
     * The two shorter constructors pass a null target and tab 0, so a badge created through them
     * shows itself from init.
     */
    public BadgeView(Context context, AttributeSet attrs, int defStyle, View target, int tabIndex) {
        super(context, attrs, defStyle);
        init(context, target, tabIndex);
    }

    /**
     * Truncates to whole pixels, e.g. at density 1.5, 7 dp gives 10.5, stored as 10 px.
     */
    private int dipToPx(int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dip,
                                               getResources().getDisplayMetrics());
    }

    private void init(Context context, View target, int tabIndex) {
        this.context = context;
        this.target = target;
        this.tabIndex = tabIndex;

        position = 2;
        margin = this.dipToPx(0);
        backgroundColor = getResources().getColor(ColorRes.badge_bg_color);
        int paddingPixels = this.dipToPx(4);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        setTypeface(Typeface.DEFAULT_BOLD);
        setGravity(Gravity.CENTER);

        // Only horizontal padding is set; the height comes from the 10 dp bold text.
        setPadding(paddingPixels, 0, paddingPixels, 0);
        setTextColor(Color.WHITE);

        inAnimation = new AlphaAnimation(0, 1);
        inAnimation.setInterpolator(new DecelerateInterpolator());
        inAnimation.setDuration(200);

        outAnimation = new AlphaAnimation(1, 0);
        outAnimation.setInterpolator(new AccelerateInterpolator());
        outAnimation.setDuration(200);

        visible = false;

        if (this.target != null) {
            wrapTarget(this.target);
        } else {
            show();
        }
    }

    // 用 FrameLayout 包住目标视图，使角标可叠加在其上
    private void wrapTarget(View target) {
        // The layout params are read before the target is removed, so the container can take the
        // target's exact slot and size.
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        ViewParent parent = target.getParent();
        FrameLayout container = new FrameLayout(context);

        if (target instanceof TabWidget) {
            // The tab view must be a ViewGroup to receive the container; the tab view itself stays
            // where it is, and the badge sits in a full-size layer inside it.
            this.target = ((TabWidget) target).getChildTabViewAt(tabIndex);
            ((ViewGroup) this.target).addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                     ViewGroup.LayoutParams.MATCH_PARENT));

            this.setVisibility(View.GONE);
            container.addView(this);
        } else {
            // The target must already have a ViewGroup parent; the cast relies on it.
            ViewGroup group = (ViewGroup) parent;
            int index = group.indexOfChild(target);

            // A view can have only one parent, so the target leaves the group before it is added
            // to the container; re-adding at the saved index keeps the sibling order.
            group.removeView(target);
            group.addView(container, index, lp);

            container.addView(target);

            this.setVisibility(View.GONE);
            container.addView(this);

            group.invalidate();
        }
    }

    private void showAnimated(boolean animated, Animation anim) {
        // A background the caller set is kept; only without one is the default drawable installed,
        // built once and then reused.
        if (getBackground() == null) {
            if (background == null) {
                background = getDefaultBackground();
            }
            setBackgroundDrawable(background);
        }

        // Layout params are rebuilt on every show, so setBadgePosition and setBadgeMargin take
        // effect only at the next show.
        applyPosition();
        if (animated) {
            this.startAnimation(anim);
        }

        setVisibility(VISIBLE);
        visible = true;
    }

    private void applyPosition() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                       ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (position) {
            case 1:
                lp.gravity = Gravity.TOP | Gravity.LEFT;
                lp.setMargins(margin, margin, 0, 0);
                break;
            case 2:
                lp.gravity = Gravity.TOP | Gravity.RIGHT;
                lp.setMargins(0, margin, margin, 0);
                break;
            case 3:
                lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
                lp.setMargins(margin, 0, 0, margin);
                break;
            case 4:
                lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                lp.setMargins(0, 0, margin, margin);
                break;
        }
        setLayoutParams(lp);
    }

    private ShapeDrawable getDefaultBackground() {
        int radius = dipToPx(7);
        // Eight values give x and y radii for the four corners; a 7 dp radius on a short, 10 dp
        // label makes a pill shape.
        float[] outerRadius = new float[] { radius, radius, radius, radius, radius, radius, radius,
                                           radius };
        RoundRectShape roundRect = new RoundRectShape(outerRadius, null, null);
        ShapeDrawable bgDrawable = new ShapeDrawable(roundRect);
        bgDrawable.getPaint().setColor(backgroundColor);
        return bgDrawable;
    }

    public void show() {
        showAnimated(false, null);
    }

    public int getBadgeBackgroundColor() {
        return backgroundColor;
    }

    public int getBadgeMargin() {
        return margin;
    }

    public int getBadgePosition() {
        return position;
    }

    public View getTarget() {
        return target;
    }

    @Override
    public boolean isShown() {
        return visible;
    }

    public void setBadgeBackgroundColor(int badgeBackgroundColor) {
        // Checked before rebuilding: the new drawable is installed only if the old default one was
        // the current background, so a caller-set background stays.
        boolean installed = background != null && getBackground() == background;
        backgroundColor = badgeBackgroundColor;
        background = getDefaultBackground();
        if (installed) {
            setBackgroundDrawable(background);
        }
    }

    public void setBadgeMargin(int badgeMargin) {
        margin = badgeMargin;
    }

    public void setBadgePosition(int layoutPosition) {
        position = layoutPosition;
    }

    /**
     * 150 shows as "99+", while 99 shows as "99"; zero and negative numbers are shown as they are.
     */
    public void setNumber(int number) {
        if (number > 99) {
            setText("99+");
        } else {
            setText(String.valueOf(number));
        }
    }

}
