/*
 * Dims an activity's window with a full-screen overlay, clears a hole over a target view and
 * places a custom view next to that hole. The Builder writes straight into one GuideView's fields.
 * show adds the guide to the decor view and positions the custom view after layout, onDraw
 * computes the target's rectangle again on each draw, and hide removes the guide and notifies the
 * dismiss listener. A tap goes to the click callback first and then hides the guide when
 * onclick-exit is set. A show-once flag in SharedPreferences, keyed by target, blocks later
 * showings.
 */
package com.alibaba.intl.android.graphics.guide;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A guide over the whole window: the screen is dimmed except for the target view, which is cut
 * out as a rectangle or a circle, and a custom view is placed beside the target in the chosen
 * direction. A tap hides it when asked to; built with {@link Builder}.
 */
public class GuideView extends FrameLayout {

    /**
     * Name of the SharedPreferences file that records which targets already had their one-time
     * guide.
     */
    private static final String PREFS = "guide_view_shown";

    /** Where the custom view goes, relative to the target. */
    public enum Direction {
        LEFT, TOP, RIGHT, BOTTOM, LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM, CENTER
    }

    /** Shape of the cut-out round the target. */
    public enum MyShape {
        CIRCULAR, RECTANGULAR
    }

    /** Told of a tap on the guide. */
    public interface OnClickCallback {
        void onClickedGuideView();
    }

    /** Told when the guide is hidden. */
    public interface OnDismissListener {
        void onDismiss(GuideView view);
    }

    private View mTargetView;
    private View mCustomGuideView;
    private Direction mDirection = Direction.BOTTOM;
    private MyShape mShape = MyShape.RECTANGULAR;
    /**
     * Default dim color: black with alpha 0xcc, so the page stays faintly visible underneath.
     */
    private int mBgColor = 0xcc000000;
    private boolean mOnclickExit;
    private OnClickCallback mOnClickCallback;
    private OnDismissListener mOnDismissListener;
    /**
     * Corner radius of a rectangular cut-out, or the extra radius added around a circular one.
     */
    private int mRadius;
    private int mOffsetX;
    private int mOffsetY;
    private boolean mShowOnce;

    private final Paint mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTargetRect = new RectF();
    /**
     * Reused buffer for the target's window location, so computeTargetRect does not allocate one
     * for it.
     */
    private final int[] mLocation = new int[2];

    public GuideView(Context context) {
        super(context);
        // FrameLayout skips onDraw by default; this turns drawing on so the dim and the cut-out
        // get painted.
        setWillNotDraw(false);
        // The software layer gives the guide its own offscreen buffer, so the CLEAR paint erases
        // only the dim and the page shows through the hole instead of it turning black.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click callback runs before the guide is hidden, so it still finds the guide
                // attached.
                if (mOnClickCallback != null) {
                    mOnClickCallback.onClickedGuideView();
                }
                if (mOnclickExit) {
                    hide();
                }
            }
        });
    }

    /**
     * Adds the guide over the window of the activity it was built for. A guide built with
     * showOnce() is shown only the first time for its target.
     */
    public void show() {
        // Nothing happens without a target, when the guide is already attached, or when the
        // context is not an Activity, since the guide needs that activity's decor view.
        if (mTargetView == null || getParent() != null || !(getContext() instanceof Activity)) {
            return;
        }
        if (mShowOnce) {
            SharedPreferences prefs = getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String key = onceKey();
            if (prefs.getBoolean(key, false)) {
                return;
            }
            // The flag is written before the view is added, so the guide counts as shown once the
            // checks are passed.
            prefs.edit().putBoolean(key, true).apply();
        }
        ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The custom view is added and positioned only after the guide itself is in the window.
        placeCustomView();
    }

    /**
     * Removes the guide and tells the dismiss listener.
     */
    public void hide() {
        ViewGroup parent = (ViewGroup) getParent();
        // A guide that is not attached returns early, so calling hide twice tells the dismiss
        // listener only once.
        if (parent == null) {
            return;
        }
        parent.removeView(this);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(this);
        }
    }

    private String onceKey() {
        // Targets without an id get one key per class, so two such targets of the same class share
        // a show-once flag.
        return mTargetView.getId() != View.NO_ID ? "target_" + mTargetView.getId()
                : "target_" + mTargetView.getClass().getName();
    }

    /**
     * Translates the target's window location into this view's coordinates. A 200x50 target at
     * (100, 300), with the guide at (0, 0), gives the rectangle 100, 300, 300, 350.
     */
    private void computeTargetRect() {
        int[] self = new int[2];
        getLocationInWindow(self);
        mTargetView.getLocationInWindow(mLocation);
        float left = mLocation[0] - self[0];
        float top = mLocation[1] - self[1];
        mTargetRect.set(left, top, left + mTargetView.getWidth(), top + mTargetView.getHeight());
    }

    private void placeCustomView() {
        if (mCustomGuideView == null) {
            return;
        }
        if (mCustomGuideView.getParent() == null) {
            // A custom view not yet attached keeps only its own width and height, or wraps its
            // content when it has no layout params.
            ViewGroup.LayoutParams lp = mCustomGuideView.getLayoutParams();
            LayoutParams params = new LayoutParams(
                    lp != null ? lp.width : LayoutParams.WRAP_CONTENT,
                    lp != null ? lp.height : LayoutParams.WRAP_CONTENT);
            addView(mCustomGuideView, params);
        }
        // Posted so the target and the custom view are laid out and report real sizes before the
        // position is computed.
        post(new Runnable() {
            @Override
            public void run() {
                computeTargetRect();
                float w = mCustomGuideView.getWidth();
                float h = mCustomGuideView.getHeight();
                float x;
                float y;
                // The custom view is set against the target's rectangle. With target 100, 300,
                // 300, 350 and a 150x80 custom view, TOP gives (100, 220), LEFT gives (-50, 300)
                // and CENTER gives (125, 285).
                switch (mDirection) {
                    case LEFT:
                        x = mTargetRect.left - w;
                        y = mTargetRect.top;
                        break;
                    case TOP:
                        x = mTargetRect.left;
                        y = mTargetRect.top - h;
                        break;
                    case RIGHT:
                        x = mTargetRect.right;
                        y = mTargetRect.top;
                        break;
                    case LEFT_TOP:
                        x = mTargetRect.left - w;
                        y = mTargetRect.top - h;
                        break;
                    case LEFT_BOTTOM:
                        x = mTargetRect.left - w;
                        y = mTargetRect.bottom;
                        break;
                    case RIGHT_TOP:
                        x = mTargetRect.right;
                        y = mTargetRect.top - h;
                        break;
                    case RIGHT_BOTTOM:
                        x = mTargetRect.right;
                        y = mTargetRect.bottom;
                        break;
                    case CENTER:
                        x = mTargetRect.centerX() - w / 2f;
                        y = mTargetRect.centerY() - h / 2f;
                        break;
                    case BOTTOM:
                    default:
                        x = mTargetRect.left;
                        y = mTargetRect.bottom;
                        break;
                }
                // The offsets are added last, so an offset of (0, -10) moves TOP's (100, 220) to
                // (100, 210).
                mCustomGuideView.setX(x + mOffsetX);
                mCustomGuideView.setY(y + mOffsetY);
                // Redraws so the cut-out matches the rectangle just computed.
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTargetView == null) {
            return;
        }
        // Each draw uses the target's current position, so the hole follows the target if it has
        // moved since show.
        computeTargetRect();
        canvas.drawColor(mBgColor);
        if (mShape == MyShape.CIRCULAR) {
            // The circle spans the target's longer side plus mRadius. A 200x50 target with mRadius
            // 10 gets radius 110 around its center.
            float radius = Math.max(mTargetRect.width(), mTargetRect.height()) / 2f + mRadius;
            canvas.drawCircle(mTargetRect.centerX(), mTargetRect.centerY(), radius, mClearPaint);
        } else {
            canvas.drawRoundRect(mTargetRect, mRadius, mRadius, mClearPaint);
        }
    }

    /**
     * Builds a guide for an activity.
     */
    public static class Builder {

        /**
         * Each setter writes into this one guide, and build returns that same instance, so a
         * Builder yields only one GuideView.
         */
        private final GuideView mGuideView;

        private Builder(Context context) {
            mGuideView = new GuideView(context);
        }

        public static Builder newInstance(Context context) {
            return new Builder(context);
        }

        public Builder setTargetView(View targetView) {
            mGuideView.mTargetView = targetView;
            return this;
        }

        public Builder setCustomGuideView(View customGuideView) {
            mGuideView.mCustomGuideView = customGuideView;
            return this;
        }

        public Builder setDirction(Direction direction) {
            mGuideView.mDirection = direction;
            return this;
        }

        public Builder setShape(MyShape shape) {
            mGuideView.mShape = shape;
            return this;
        }

        public Builder setBgColor(int color) {
            mGuideView.mBgColor = color;
            return this;
        }

        public Builder setOnclickExit(boolean onclickExit) {
            mGuideView.mOnclickExit = onclickExit;
            return this;
        }

        public Builder setOnclickListener(OnClickCallback callback) {
            mGuideView.mOnClickCallback = callback;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener listener) {
            mGuideView.mOnDismissListener = listener;
            return this;
        }

        /** Corner radius of a rectangular cut-out, or the extra radius of a circular one. */
        public Builder setRadius(int radius) {
            mGuideView.mRadius = radius;
            return this;
        }

        /** Moves the custom view by x and y pixels from its place. */
        public Builder setOffset(int x, int y) {
            mGuideView.mOffsetX = x;
            mGuideView.mOffsetY = y;
            return this;
        }

        /** The guide shows only the first time for its target. */
        public Builder showOnce() {
            mGuideView.mShowOnce = true;
            return this;
        }

        public GuideView build() {
            return mGuideView;
        }
    }
}
