/*
 * Shows a drop target for closing the floating ball in its own overlay window.
 * addViewToWindowManager must run first: it stores the window params, places the target child at
 * the bottom hide point and adds the layout, hidden, to the window manager. handleTouchEvent then
 * drives it from the ball's touches. A down makes it visible and slides the target up to the show
 * point. Each move tests the raw finger point against the target, enlarges the target on entry,
 * restores it on exit and reports the result to a listener. An up slides the target back and fades
 * it out.
 */
package com.taobao.daldafen.module.im.floatball.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

public class WWFloatBallRecycleArea extends FrameLayout {


    /**
     * 关闭窗口响应区域的背景view， 显示时半透明，隐藏时不显示
     */
    private View mCloseViewBg;
    /**
     * 关闭窗口响应区域
     */
    private View mCloseTargetArea;

    /**
     * Target positions as left margin (x) and top margin (y) inside this layout; both stay 0,0
     * until addViewToWindowManager sets them, which showTarget and hideTarget depend on.
     */
    private Point mShowPoint = new Point(0, 0);
    private Point mHidePoint = new Point(0, 0);

    private WindowManager.LayoutParams mParams;

    /**
     * Whether the previous move was inside the target, so zoom animations fire only when the
     * finger crosses the edge.
     */
    private boolean mLastIsContain = false;

    public final static int HeightOffset = 30;
    public final static int WidthOffset = 50;



    public WWFloatBallRecycleArea(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
    }

    public WWFloatBallRecycleArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WWFloatBallRecycleArea(Context context) {
        super(context);
    }

    /**
     * Horizontal bounds come from the target's left and right inside this layout, and vertical
     * bounds from its visible rect moved down by this window's y; the raw screen point is tested
     * against that rect. Returns false until a target is set.
     */
    private boolean isMeetCloseArea(int x, int y) {
        if (mCloseTargetArea == null) {
            return false;
        }

        Rect rect = new Rect();
        mCloseTargetArea.getGlobalVisibleRect(rect);
        rect.left = mCloseTargetArea.getLeft();
        rect.right = mCloseTargetArea.getRight();
        rect.top += mParams.y;
        rect.bottom += mParams.y;
        return rect.contains(x, y);
    }


    private void zoomInCloseArea() {
        if (mCloseTargetArea == null) {
            return;
        }
        // Grows the target to 1.5x about its centre over 500 ms; fillAfter keeps it enlarged while
        // the finger stays inside.
        Animation anim = new ScaleAnimation(1f, 1.5f, 1f, 1.5f, Animation.RELATIVE_TO_SELF, (float) 0.5, Animation.RELATIVE_TO_SELF,
                (float) 0.5);
        anim.setDuration(500);
        anim.setFillAfter(true);
        anim.setFillBefore(false);
        mCloseTargetArea.startAnimation(anim);
    }

    private void zoomOutCloseArea() {
        if (mCloseTargetArea == null) {
            return;
        }
        // Clearing the animation drops the kept scale, so the target snaps back to normal size at
        // once.
        mCloseTargetArea.clearAnimation();
        mCloseViewBg.invalidate();
    }

    public void addViewToWindowManager(Context context, WindowManager wm, WindowManager.LayoutParams params, View cloaseArea, View bgView, int widthOffset, int heightOffset) {
        if (wm == null || params == null || cloaseArea == null || bgView == null) {
            throw new RuntimeException("params can not be null");
        }
        mCloseTargetArea = cloaseArea;
        mCloseViewBg = bgView;

        // Drops children from an earlier call, so calling again does not add the same views twice.
        this.removeAllViews();

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Centres the target horizontally: widthPixels 1080 and widthOffset 200 give a left margin
        // of 440.
        int leftOffset = (dm.widthPixels - widthOffset) / 2;

        mParams = params;
        mShowPoint = new Point(leftOffset, WWFloatBallRecycleArea.HeightOffset);
        // The hide point is one pixel above the window's bottom edge, e.g. 599 for a window 600
        // high; the show point uses the class constant HeightOffset, not the heightOffset
        // argument.
        mHidePoint.set(leftOffset, mParams.height - 1);

        // The layout joins the window before its children are added; it and the background stay
        // GONE until a down event.
        wm.addView(this, params);

        // 关闭窗口响应区域的背景view， 显示时半透明，隐藏时不显示
        this.addView(mCloseViewBg);
        mCloseViewBg.setVisibility(View.GONE);

        // 关闭窗口响应区域
        FrameLayout.LayoutParams layParams = new FrameLayout.LayoutParams(widthOffset, heightOffset);
        layParams.gravity = android.view.Gravity.TOP | android.view.Gravity.LEFT;
        layParams.topMargin = mHidePoint.y;
        mCloseTargetArea.setLayoutParams(layParams);
        this.addView(mCloseTargetArea);
        mCloseTargetArea.requestLayout();

        this.setVisibility(View.GONE);
    }

    public void handleTouchEvent(CloseTargetListener listener, MotionEvent event, int action) {


        switch (action){
            case MotionEvent.ACTION_DOWN:
                this.setVisibility(View.VISIBLE);
                this.showTarget();
                break;
            case MotionEvent.ACTION_UP:
                this.hideTarget();
                mLastIsContain = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCloseTargetArea != null) {
                    int x = (int) event.getRawX();
                    int y = (int) event.getRawY();

                    // Zoom runs only on a change of state: entering starts the grow, leaving
                    // clears it, and staying in or out does nothing.
                    if (isMeetCloseArea(x, y)) {
                        if (!mLastIsContain) {
                            zoomInCloseArea();
                        }
                        mLastIsContain = true;
                    } else {
                        if (mLastIsContain) {
                            zoomOutCloseArea();
                        }
                        mLastIsContain = false;
                    }

                    if (listener != null) {
                        // The listener hears the current state on every move, not only on changes.
                        listener.setIsInCloseArea(mLastIsContain);
                    }
                }
                break;
        }
    }


    /**
     * Slides the target back to the hide point and fades the background. The background and the
     * overlay become GONE only after the fade ends.
     */
    public void hideTarget() {
        ChildMovingAnimimation closeAnimation = ChildMovingAnimimation.newInstance(mCloseTargetArea, mHidePoint.y, mHidePoint.x);
        mCloseTargetArea.startAnimation(closeAnimation);
        // The fade lasts as long as the slide, so the target is back at the bottom when the whole
        // layout goes GONE.
        Animation closeAlphaAnim = new AlphaAnimation(1.0f, 0.0f);
        closeAlphaAnim.setDuration(ChildMovingAnimimation.Duration_Time);
        closeAlphaAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mCloseViewBg.setVisibility(View.GONE);
                WWFloatBallRecycleArea.this.setVisibility(View.GONE);
            }
        });
        mCloseViewBg.startAnimation(closeAlphaAnim);
    }

    public void showTarget() {

        // Margins are reset to the hide point before the slide is built, because
        // ChildMovingAnimimation reads the current top margin as its start; a show that interrupts
        // a half-finished hide still starts from the bottom.
        FrameLayout.LayoutParams layoutParams = (LayoutParams) mCloseTargetArea.getLayoutParams();
        layoutParams.setMargins(mHidePoint.x, mHidePoint.y, 0, 0);//这里可以动态修改X，Y
        mCloseTargetArea.setLayoutParams(layoutParams);
        mCloseTargetArea.requestLayout();

        ChildMovingAnimimation closeAnimation = ChildMovingAnimimation.newInstance(mCloseTargetArea, mShowPoint.y, mShowPoint.x);
        mCloseTargetArea.startAnimation(closeAnimation);
        Animation closeAlphaAnim = new AlphaAnimation(0.0f, 1.0f);
        closeAlphaAnim.setDuration(ChildMovingAnimimation.Duration_Time);
        mCloseViewBg.setVisibility(View.VISIBLE);
        mCloseViewBg.startAnimation(closeAlphaAnim);
    }

    public static class ChildMovingAnimimation extends Animation {
        public final static int Duration_Time = 400;

        public final static float OverShoot_Tension = 1.5f;


        protected View mView;
        protected int targetTop;
        protected int originalTop;
        protected int extraTop;

        private int targetLeft;

        private ChildMovingAnimimation(View view, int targetTop, int targetLeft) {
            mView = view;
            this.targetTop = targetTop;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mView.getLayoutParams();
            // The start is the top margin at construction, or 0 when there are no layout params,
            // so margins must be set before newInstance is called.
            originalTop = params == null ? 0 : params.topMargin;
            extraTop = this.targetTop - originalTop;

            this.targetLeft = targetLeft;
        }

        public static final ChildMovingAnimimation newInstance(View view, int targetTop, int targetLeft) {
            ChildMovingAnimimation anim = new ChildMovingAnimimation(view, targetTop, targetLeft);
            anim.setDuration(ChildMovingAnimimation.Duration_Time);
            anim.setInterpolator(new OvershootInterpolator(ChildMovingAnimimation.OverShoot_Tension));
            return anim;
        }


        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            // top = targetTop - extraTop*(1 - t). Sliding from 599 up to 30 gives extraTop -569:
            // t=0 gives 599, t=0.5 gives 314, t=1 gives 30. The overshoot interpolator pushes t a
            // little past 1, so the target passes 30 and settles back.
            int top = (int) (targetTop - extraTop * (1 - interpolatedTime));
            FrameLayout.LayoutParams layoutParams = (LayoutParams) mView.getLayoutParams();
            layoutParams.setMargins(targetLeft, top, 0, 0);//这里可以动态修改X，Y
            mView.setLayoutParams(layoutParams);
        }


        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

    }

    //关闭目标的监听器
    public interface CloseTargetListener {

        public void setIsInCloseArea(boolean isInCloseArea);
    }

}
