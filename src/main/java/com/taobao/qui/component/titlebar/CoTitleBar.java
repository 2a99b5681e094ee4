/*
 * Builds one horizontal bar with fixed slots: a back arrow, a box of left actions, a weighted
 * title area and a box of right actions. An Action's view is built through obtainView when it is
 * first added, taken out of any old parent, and then placed in a slot. The title area holds the
 * title text and at most one title action, and only one of the two is visible at a time. Showing,
 * hiding and removing work on the action's view, so an action whose view was never built is not
 * counted as part of the bar.
 */
package com.taobao.qui.component.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A title bar: a back item, left actions, the title (text, or an action put in its place) and right
 * actions, in one row.
 */
public class CoTitleBar extends LinearLayout {
    /** Sides for {@link #removeAllActions(int)}. */
    public static final int LEFT = 1;
    /**
     * Any side value other than LEFT or RIGHT makes removeAllActions clear both sides.
     */
    public static final int RIGHT = 2;

    private final TextView backView;
    private final LinearLayout leftActions;
    private final FrameLayout titleContainer;
    private final TextView titleView;
    private final LinearLayout rightActions;
    private Action titleAction;

    public CoTitleBar(Context context) {
        this(context, null);
    }

    public CoTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12 dp in pixels; at density 3.0 the back arrow gets 36 px of padding on each side.
        int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);

        backView = new TextView(context);
        backView.setText("\u2190");
        backView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        backView.setPadding(pad, 0, pad, 0);
        backView.setGravity(Gravity.CENTER);
        addView(backView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        leftActions = new LinearLayout(context);
        leftActions.setGravity(Gravity.CENTER_VERTICAL);
        addView(leftActions, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        titleContainer = new FrameLayout(context);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.CENTER);
        titleContainer.addView(titleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Width 0 with weight 1 gives the title all the width the back item and the two action
        // boxes leave free.
        addView(titleContainer, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));

        rightActions = new LinearLayout(context);
        rightActions.setGravity(Gravity.CENTER_VERTICAL);
        addView(rightActions, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setBackActionVisible(boolean visible) {
        backView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setBackActionListener(View.OnClickListener listener) {
        backView.setOnClickListener(listener);
    }

    /** Shows the drawable as the back action instead of the arrow. */
    public void setBackActionDrawable(android.graphics.drawable.Drawable drawable) {
        // A drawable hides the arrow text; null brings the arrow back and clears the image.
        backView.setText(drawable == null ? "\u2190" : "");
        backView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    /**
     * A view can have only one parent, so it must be taken out of its old parent before it is
     * added to a new one.
     */
    private static void detach(View v) {
        if (v != null && v.getParent() instanceof ViewGroup) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
    }

    public void addLeftAction(Action action) {
        // The action's view is built on first use. A subclass that builds no view is skipped and
        // nothing is added.
        View v = action.obtainView(getContext());
        if (v != null) {
            detach(v);
            leftActions.addView(v, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void addRightAction(Action action) {
        View v = action.obtainView(getContext());
        if (v != null) {
            detach(v);
            rightActions.addView(v, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public boolean contains(Action action) {
        View v = action == null ? null : action.getView();
        // True only if the action's view sits directly in the left box, the right box or the title
        // area.
        return v != null && (v.getParent() == leftActions || v.getParent() == rightActions || v.getParent() == titleContainer);
    }

    public void showAction(Action action) {
        // Only changes visibility; the view keeps its place in the bar.
        action.setVisible(true);
    }

    public void hideAction(Action action) {
        action.setVisible(false);
    }

    public void removeAction(Action action) {
        // The view is taken out only when it belongs to this bar, so removing an action from
        // another bar, or one never added, does nothing.
        if (contains(action)) {
            detach(action.getView());
        }
    }

    /** Removes the actions of one side ({@link #LEFT} or {@link #RIGHT}); any other value removes both. */
    public void removeAllActions(int side) {
        // LEFT is 1 and clears only the left box; RIGHT is 2 and clears only the right box; a
        // value such as 0 clears both.
        if (side != RIGHT) {
            leftActions.removeAllViews();
        }
        if (side != LEFT) {
            rightActions.removeAllViews();
        }
    }

    public Action getTitleAction() {
        return titleAction;
    }

    /** Shows the action in the title's place; null brings back the title text. */
    public void replaceTitleAction(Action action) {
        // The old title action's view is removed first, so the title area never holds two actions.
        if (titleAction != null) {
            detach(titleAction.getView());
        }
        titleAction = action;
        View v = action == null ? null : action.obtainView(getContext());
        if (v != null) {
            detach(v);
            titleContainer.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            // The title text is hidden while an action fills its place. A null action, or one that
            // builds no view, shows the text again.
            titleView.setVisibility(GONE);
        } else {
            titleView.setVisibility(VISIBLE);
        }
    }
}
