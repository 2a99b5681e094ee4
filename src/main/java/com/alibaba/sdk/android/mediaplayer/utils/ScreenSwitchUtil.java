/*
 * Moves one view between its normal place in a layout and a screen-filling state, either upright
 * (portrait full screen) or turned 90 degrees (landscape full screen), with 200 ms animations of
 * translation, rotation and layout size. To go full screen, the view is detached from its parent
 * (mRootView) and added to the activity's decor view at its on-window position, then animated.
 * Going back reverses this and reinserts the view at its saved index with its saved layout params.
 * mScreenOrientationType records the current mode and gates most public switches, while
 * mAnimationRunning and the two AnimatorSet fields stop toggleScreen from starting a switch in the
 * middle of an animation. Start, progress and end events go to an optional OnSwitchListener.
 */
package com.alibaba.sdk.android.mediaplayer.utils;

import android.alibaba.support.util.LogUtil;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.mediaplayer.model.ScreenOrientationType;
import com.taobao.media.DWViewUtil;
import com.taobao.media.MediaSystemUtils;
import com.taobao.taobaoavsdk.cache.ApplicationUtils;

import java.util.Arrays;

/**
 * Each instance is bound to the one view given at construction, and all fields below describe that
 * view's last switch.
 */
public class ScreenSwitchUtil {
    private final View mSwitchView;
    /**
     * Milliseconds; the value is set on each AnimatorSet, so it governs all three child animators
     * of a switch.
     */
    public static final int SCREEN_ANIMATION_DURATION = 200;
    private static final String TAG = ScreenSwitchUtil.class.getSimpleName() + ".AliSourcingMedia";


    private OnSwitchListener mOnSwitchListener;
    /**
     * Current mode, starting at NORMAL; the animated switch methods set it right after starting
     * the animation, not when it ends.
     */
    private ScreenOrientationType mScreenOrientationType = ScreenOrientationType.NORMAL;
    /**
     * Layout params the view had in mRootView, captured just before it is moved into the decor
     * view and reused when it is put back; if none were captured, a MATCH_PARENT pair is used
     * instead.
     */
    private ViewGroup.LayoutParams mSwitchViewLayoutParams;
    /**
     * Child index in mRootView at which the view is reinserted; -1 means it is appended at the
     * end.
     */
    private int mViewIndex;
    /**
     * True from the start of a switch until an end step clears it; toggleScreen refuses to act
     * while it is set.
     */
    private boolean mAnimationRunning = false;


    /*====================相关参数设置============================*/

    //创建时宿主view
    private ViewGroup mRootView = null;
    //原始位置
    private int[] mNormalLocation = null;
    //原始wigth
    private int mOriginViewWidth = 0;
    //原始height
    private int mOriginViewHeight = 0;

    //竖屏保存
    private float translationX = 0;
    /**
     * Translation the view had before a portrait full-screen switch, saved only when toFullScreen
     * is called with true; both return end steps apply it after reparenting.
     */
    private float translationY = 0;

    /**
     * Activity window's decor view, looked up lazily; the view is hosted here while full screen,
     * and toFullScreen requires it to be a FrameLayout.
     */
    private ViewGroup mDecorView = null;

    //全屏高度
    private int mFullHeight = 0;
    //全屏宽度
    private int mFullWidth = 0;
    //全屏动画
    private AnimatorSet mNormalToFullSet = null;
    //归位动画
    private AnimatorSet mFullToNormalSet = null;

    /**
     * Index -1 makes the other constructor look the view up in its current parent.
     */
    public ScreenSwitchUtil(@NonNull View view){
        this(view, -1);
    }

    public ScreenSwitchUtil(@NonNull View view, int viewIndex) {
        mSwitchView = view;
        mViewIndex = viewIndex;
        // A caller-given index skips both the parent search and the application registration
        // below.
        if (mViewIndex >= 0) {
            return;
        }
        // If the view has no parent yet, mViewIndex stays -1 and the view is later appended rather
        // than inserted.
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                if (child == view) {
                    mViewIndex = i;
                    break;
                }
            }

            // Registers the application context with the media library only when it has none yet;
            // this runs only when the view already has a ViewGroup parent.
            if (MediaSystemUtils.sApplication == null) {
                ApplicationUtils.setApplicationOnce((Application) view.getContext().getApplicationContext());
            }
        }
    }

    /**
     * Every switch except the in-parent ones needs this to be an Activity, because the window, the
     * decor view and the requested orientation come from it.
     */
    private Context getContext() {
        return mSwitchView.getContext();
    }

    /**
     * The value runs from 0 at the start of a full-screen switch to 1 at its end.
     */
    private void notifyToFullScreen(float value) {
        if (mOnSwitchListener != null) {
            mOnSwitchListener.onToFullScreen(value);
        }
    }

    private void notifyToFullScreenEnd() {
        if (mOnSwitchListener != null) {
            mOnSwitchListener.onToFullScreenEnd();
        }
    }

    private void notifyToFullScreenStart() {
        if (mOnSwitchListener != null) {
            mOnSwitchListener.onToFullScreenStart();
        }
    }

    /**
     * The value runs from 0 at the start of a return to normal to 1 at its end; in the landscape
     * case it is derived from the remaining rotation.
     */
    private void notifyToNormalScreen(float value) {
        if (mOnSwitchListener != null) {
            mOnSwitchListener.onToNormalScreen(value);
        }
    }

    private void notifyToNormalScreenEnd() {
        if (mOnSwitchListener != null) {
            mOnSwitchListener.onToNormalScreenEnd();
        }
    }

    private void notifyToNormalScreenStart() {
        if (mOnSwitchListener != null) {
            mOnSwitchListener.onToNormalScreenStart();
        }
    }

    /**
     * Sets the view's current layout params back to the width and height recorded before going
     * full screen; the non-animated returns in toNormalScreen use it in place of the per-frame
     * resizing.
     */
    private void recoverLayoutParams() {
        ViewGroup.LayoutParams lp = mSwitchView.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        lp.width = mOriginViewWidth;
        lp.height = mOriginViewHeight;
        mSwitchView.setLayoutParams(lp);
    }

    /**
     * 动画， 从普通模式到横向全屏
     */
    private void startLandscapeFullAnimation(int marginStart, int topMargin) {
        // Translation targets are absolute: each animator starts from the view's current
        // translation and ends at the given value.
        if (!(getContext() instanceof Activity)) {
            return;
        }

        ObjectAnimator mAnimatorX = ObjectAnimator.ofFloat(mSwitchView, "translationX", new float[]{(float) marginStart});
        ObjectAnimator mAnimatorY = ObjectAnimator.ofFloat(mSwitchView, "translationY", new float[]{(float) topMargin});
        // The rotation from 0 to 90 degrees drives both the listener progress and the resize; the
        // three animators are each played on their own, so they all start together and share the
        // set's duration.
        ValueAnimator mAnimatorRotationValue = ObjectAnimator.ofFloat(mSwitchView, "rotation", new float[]{0.0F, 90.0F});
        this.mNormalToFullSet = new AnimatorSet();
        this.mNormalToFullSet.setDuration((long) SCREEN_ANIMATION_DURATION);
        this.mNormalToFullSet.play(mAnimatorRotationValue);
        this.mNormalToFullSet.play(mAnimatorX);
        this.mNormalToFullSet.play(mAnimatorY);

        // Maps the angle to a fraction of the way from the original size to the full size. For
        // example, at 45 degrees with width going from 360 to 1080, lp.width = 360 + 720 * 45 / 90
        // = 720; height moves toward mFullHeight the same way.
        mAnimatorRotationValue.addUpdateListener(valueAnimator -> {
            float value = Math.abs((Float) valueAnimator.getAnimatedValue());
            notifyToFullScreen(value / 90.0F);
            ViewGroup.LayoutParams lp = mSwitchView.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            lp.width = (int) (mOriginViewWidth + (mFullWidth - mOriginViewWidth) * value / 90);
            lp.height = (int) (mOriginViewHeight + (mFullHeight - mOriginViewHeight) * value / 90);
            mSwitchView.setLayoutParams(lp);
        });
        // End and cancel run the same end step, so the layer type and the running flag are reset
        // even when the animation is cut short.
        this.mNormalToFullSet.addListener(new Animator.AnimatorListener() {
            public void onAnimationRepeat(Animator animator) {
            }

            public void onAnimationEnd(Animator animator) {
                startLandscapeFullEnd();
            }

            public void onAnimationCancel(Animator animator) {
                startLandscapeFullEnd();
            }

            public void onAnimationStart(Animator animator) {
                notifyToFullScreenStart();
            }
        });
        // The set's interpolator is applied to every child, so rotation, translation and size all
        // ease out together.
        this.mNormalToFullSet.setInterpolator(new DecelerateInterpolator());
        this.mNormalToFullSet.start();
    }

    /**
     * Requests a layout with the final params and drops the hardware layer that was enabled when
     * the switch began.
     */
    private void startLandscapeFullEnd() {
        notifyToFullScreenEnd();
        mSwitchView.requestLayout();
        mSwitchView.setLayerType(View.LAYER_TYPE_NONE, null);
        mAnimationRunning = false;
    }

    /**
     * Rotation has only an end value, so it runs from the view's current rotation back to 0.
     * Starting at 90, the absolute angle shrinks to 0, the size shrinks from full to original, and
     * the reported progress 1 - angle / 90 climbs from 0 to 1.
     */
    private void startNormalFromLandscapeAnimation(int marginStart, int topMargin) {
        ObjectAnimator mAnimatorX = ObjectAnimator.ofFloat(mSwitchView, "translationX", new float[]{(float) marginStart});
        ObjectAnimator mAnimatorY = ObjectAnimator.ofFloat(mSwitchView, "translationY", new float[]{(float) topMargin});
        this.mFullToNormalSet = new AnimatorSet();
        ValueAnimator mAnimatorRotationValue = ObjectAnimator.ofFloat(mSwitchView, "rotation", new float[]{0.0F});
        mAnimatorRotationValue.addUpdateListener(valueAnimator -> {
            float value = Math.abs((Float) valueAnimator.getAnimatedValue());
            ViewGroup.LayoutParams lp = mSwitchView.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            lp.width = (int) (mOriginViewWidth + (mFullWidth - mOriginViewWidth) * value / 90);
            lp.height = (int) (mOriginViewHeight + (mFullHeight - mOriginViewHeight) * value / 90);
            mSwitchView.setLayoutParams(lp);
            notifyToNormalScreen(1.0F - value / 90.0F);
        });
        this.mFullToNormalSet.setDuration((long) SCREEN_ANIMATION_DURATION);
        this.mFullToNormalSet.play(mAnimatorRotationValue);
        this.mFullToNormalSet.play(mAnimatorX);
        this.mFullToNormalSet.play(mAnimatorY);
        this.mFullToNormalSet.addListener(new Animator.AnimatorListener() {
            public void onAnimationRepeat(Animator animator) {
            }

            public void onAnimationEnd(Animator animator) {
                startNormalFromLandscapeEnd();
            }

            public void onAnimationCancel(Animator animator) {
                startNormalFromLandscapeEnd();
            }

            public void onAnimationStart(Animator animator) {
                notifyToNormalScreenStart();
            }
        });
        this.mFullToNormalSet.setInterpolator(new DecelerateInterpolator());
        this.mFullToNormalSet.start();
    }

    /**
     * The listener's end callback runs first, even when the context is not an Activity and nothing
     * else is done.
     */
    private void startNormalFromLandscapeEnd() {
        notifyToNormalScreenEnd();
        if (!(getContext() instanceof Activity)) {
            return;
        }

        // The view is reparented only when it sits outside mRootView. In the in-parent landscape
        // mode it never left, so only the layer type is reset and mAnimationRunning keeps its
        // value.
        if (mSwitchView.getParent() != mRootView) {
            if (mSwitchView.getParent() != null && mSwitchView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mSwitchView.getParent()).removeView(mSwitchView);
                if (mSwitchViewLayoutParams == null) {
                    mSwitchViewLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                // Params are applied to the view before addView here, while the portrait end step
                // passes them only to addView.
                mSwitchView.setLayoutParams(mSwitchViewLayoutParams);
                if (mViewIndex >= 0) {
                    mRootView.addView(mSwitchView, mViewIndex, mSwitchViewLayoutParams);
                } else {
                    mRootView.addView(mSwitchView, mSwitchViewLayoutParams);
                }
            }
            // Applies the translation saved by the last portrait full-screen switch in place of
            // the values the animation left.
            mSwitchView.setTranslationX(translationX);
            mSwitchView.setTranslationY(translationY);
            mSwitchView.requestLayout();
            mAnimationRunning = false;
        }
        mSwitchView.setLayerType(View.LAYER_TYPE_NONE, null);
    }

    /**
     * Unlike the landscape return, both translations have explicit start values and run to 0, and
     * a plain 1-to-0 fraction drives the resize. For example, at fraction 0.25 with width 360 and
     * full width 1080, lp.width = 360 + 720 * 0.25 = 540, and the reported progress is 0.75.
     */
    private void startNormalFromPortraitAnimation(int marginStart, int topMargin) {
        ObjectAnimator mAnimatorX = ObjectAnimator.ofFloat(mSwitchView, "translationX", new float[]{(float) marginStart, 0f});
        ObjectAnimator mAnimatorY = ObjectAnimator.ofFloat(mSwitchView, "translationY", new float[]{(float) topMargin, 0f});
        this.mFullToNormalSet = new AnimatorSet();
        ValueAnimator mAnimatorRotationValue = ValueAnimator.ofFloat(1f, 0f);
        mAnimatorRotationValue.addUpdateListener(valueAnimator -> {
            float value = (Float) valueAnimator.getAnimatedValue();
            ViewGroup.LayoutParams lp = mSwitchView.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            lp.width = (int) (mOriginViewWidth + (mFullWidth - mOriginViewWidth) * value);
            lp.height = (int) (mOriginViewHeight + (mFullHeight - mOriginViewHeight) * value);
            mSwitchView.setLayoutParams(lp);
            notifyToNormalScreen(1 - value);
        });
        this.mFullToNormalSet.setDuration((long) SCREEN_ANIMATION_DURATION);
        this.mFullToNormalSet.play(mAnimatorRotationValue);
        this.mFullToNormalSet.play(mAnimatorX);
        this.mFullToNormalSet.play(mAnimatorY);
        this.mFullToNormalSet.addListener(new Animator.AnimatorListener() {
            public void onAnimationRepeat(Animator animator) {
            }

            public void onAnimationEnd(Animator animator) {
                startNormalFromPortraitEnd();
            }

            public void onAnimationCancel(Animator animator) {
                startNormalFromPortraitEnd();
            }

            public void onAnimationStart(Animator animator) {
                notifyToNormalScreenStart();
            }
        });
        this.mFullToNormalSet.setInterpolator(new DecelerateInterpolator());
        this.mFullToNormalSet.start();
    }

    /**
     * Performs the same reinsertion as the landscape end step, and in addition forces
     * mScreenOrientationType back to NORMAL.
     */
    private void startNormalFromPortraitEnd() {
        notifyToNormalScreenEnd();
        if (!(getContext() instanceof Activity)) {
            return;
        }


        if (mSwitchView.getParent() != mRootView) {
            if (mSwitchView.getParent() != null && mSwitchView.getParent() instanceof ViewGroup) {
                if (mSwitchViewLayoutParams == null) {
                    mSwitchViewLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                ((ViewGroup) mSwitchView.getParent()).removeView(mSwitchView);
                if (mViewIndex >= 0) {
                    mRootView.addView(mSwitchView, mViewIndex, mSwitchViewLayoutParams);
                } else {
                    mRootView.addView(mSwitchView, mSwitchViewLayoutParams);
                }
            }
            mSwitchView.setTranslationX(translationX);
            mSwitchView.setTranslationY(translationY);
            mSwitchView.requestLayout();
            mAnimationRunning = false;
        }
        mScreenOrientationType = ScreenOrientationType.NORMAL;
        mSwitchView.setLayerType(View.LAYER_TYPE_NONE, null);
    }

    /**
     * 从普通模式到竖向全屏动画
     */
    private void startPortraitFullAnimation(int marginStart, int topMargin) {
        // Portrait full screen leaves rotation untouched; only a 0-to-1 fraction drives the resize
        // and the listener progress.
        if (!(getContext() instanceof Activity)) {
            return;
        }

        ObjectAnimator mAnimatorX = ObjectAnimator.ofFloat(mSwitchView, "translationX", new float[]{(float) marginStart});
        ObjectAnimator mAnimatorY = ObjectAnimator.ofFloat(mSwitchView, "translationY", new float[]{(float) topMargin});
        ValueAnimator mAnimatorRotationValue = ValueAnimator.ofFloat(0, 1f);
        this.mNormalToFullSet = new AnimatorSet();
        this.mNormalToFullSet.setDuration((long) SCREEN_ANIMATION_DURATION);
        this.mNormalToFullSet.play(mAnimatorRotationValue);
        this.mNormalToFullSet.play(mAnimatorX);
        this.mNormalToFullSet.play(mAnimatorY);

        mAnimatorRotationValue.setDuration(SCREEN_ANIMATION_DURATION);
        // If the view has no layout params the frame is skipped; the other resize listeners create
        // MATCH_PARENT params instead.
        mAnimatorRotationValue.addUpdateListener(valueAnimator -> {
            float value = (Float) valueAnimator.getAnimatedValue();
            notifyToFullScreen(value);
            ViewGroup.LayoutParams lp = mSwitchView.getLayoutParams();
            if (lp == null) {
                return;
            }
            lp.width = (int) (mOriginViewWidth + (mFullWidth - mOriginViewWidth) * value);
            lp.height = (int) (mOriginViewHeight + (mFullHeight - mOriginViewHeight) * value);
            mSwitchView.setLayoutParams(lp);
        });
        // Start and end callbacks are attached to the fraction animator rather than to the set.
        mAnimatorRotationValue.addListener(new Animator.AnimatorListener() {
            public void onAnimationRepeat(Animator animator) {
            }

            public void onAnimationEnd(Animator animator) {
                startPortraitFullEnd();
            }

            public void onAnimationCancel(Animator animator) {
                startPortraitFullEnd();
            }

            public void onAnimationStart(Animator animator) {
                notifyToFullScreenStart();
            }
        });
        this.mNormalToFullSet.setInterpolator(new DecelerateInterpolator());
        this.mNormalToFullSet.start();
    }

    private void startPortraitFullEnd() {
        notifyToFullScreenEnd();
        mSwitchView.requestLayout();
        mSwitchView.setLayerType(View.LAYER_TYPE_NONE, null);
        mAnimationRunning = false;
    }

    /**
     * 从横向全屏到竖向全屏动画
     */
    private void startPortraitFullFromLandscapeAnimation() {
        // Target translations cancel the margins the view was given in the decor view, which moves
        // it to the decor's origin. In RTL the start margin counts from the right, so the sign
        // flips; without margin params both targets are 0.
        int targetX = 0;
        int targetY = 0;
        if (mSwitchView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mSwitchView.getLayoutParams();
            targetX = mSwitchView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? mlp.getMarginStart() : -mlp.getMarginStart();
            targetY = -mlp.topMargin;
        }
        ObjectAnimator mAnimatorX = ObjectAnimator.ofFloat(mSwitchView, "translationX", new float[]{(float) targetX});
        ObjectAnimator mAnimatorY = ObjectAnimator.ofFloat(mSwitchView, "translationY", new float[]{(float) targetY});
        this.mNormalToFullSet = new AnimatorSet();
        // Measured size captured before any frame changes it; the resize below uses the height for
        // the width and the width for the height.
        final int mHeightTemp = mSwitchView.getHeight();
        final int mWidthTemp = mSwitchView.getWidth();
        ValueAnimator mAnimatorRotationValue = ObjectAnimator.ofFloat(mSwitchView, "rotation", new float[]{mSwitchView.getRotation(), 0});
        // The angle runs from the current rotation, normally 90, to 0. At 90 the size is
        // mFullHeight by mFullWidth, and at 0 it is mHeightTemp by mWidthTemp. For example, with
        // mHeightTemp 1080 and mFullHeight 2000, at 45 degrees lp.width = 1080 + 920 * 45 / 90 =
        // 1540.
        mAnimatorRotationValue.addUpdateListener(valueAnimator -> {
            float value = Math.abs((Float) valueAnimator.getAnimatedValue());
            ViewGroup.LayoutParams lp = mSwitchView.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            lp.width = (int) (mHeightTemp + (mFullHeight - mHeightTemp) * value / 90);
            lp.height = (int) (mWidthTemp + (mFullWidth - mWidthTemp) * value / 90);
            mSwitchView.setLayoutParams(lp);
        });
        this.mNormalToFullSet.setDuration((long) SCREEN_ANIMATION_DURATION);
        this.mNormalToFullSet.play(mAnimatorRotationValue);
        this.mNormalToFullSet.play(mAnimatorX);
        this.mNormalToFullSet.play(mAnimatorY);
        // No start callback is sent, and the shared portrait end step reports onToFullScreenEnd,
        // so a listener sees only an end event for this switch.
        this.mNormalToFullSet.addListener(new Animator.AnimatorListener() {
            public void onAnimationRepeat(Animator animator) {
            }

            public void onAnimationEnd(Animator animator) {
                startPortraitFullEnd();
            }

            public void onAnimationCancel(Animator animator) {
                startPortraitFullEnd();
            }

            public void onAnimationStart(Animator animator) {
            }
        });
        this.mNormalToFullSet.setInterpolator(new DecelerateInterpolator());
        this.mNormalToFullSet.start();
    }

    /**
     * 切换全屏模式
     *
     * @param videoSize true 为竖向全屏，false 为横向全屏
     */
    public void toFullScreen(boolean videoSize) {
        // videoSize true means portrait full screen and false means landscape; a request for the
        // mode that is already active is ignored.
        if (!(getContext() instanceof Activity)) {
            return;
        }
        if (mSwitchView.getParent() == null) {
            LogUtil.d(TAG, "mSwitchView.getParent() == null || mSwitchView.getParent().getParent() == null");

            return;
        }
        if (videoSize && mScreenOrientationType == ScreenOrientationType.PORTRAIT_FULL_SCREEN) {
            LogUtil.e(TAG, "portrait && mScreenOrientationType == ScreenOrientationType.PORTRAIT_FULL_SCREEN");
            return;
        }
        if (!videoSize && mScreenOrientationType == ScreenOrientationType.LANDSCAPE_FULL_SCREEN) {
            LogUtil.e(TAG, "!portrait && mScreenOrientationType == ScreenOrientationType.LANDSCAPE_FULL_SCREEN");
            return;
        }
        // Marks a switch as running; the animation's end step clears the flag.
        this.mAnimationRunning = true;
        // The first switch fixes mRootView as the view's current parent; later calls keep it even
        // after the view has moved.
        if (mRootView == null) {
            mRootView = (ViewGroup) mSwitchView.getParent();
        }
        // A hardware layer is used during the animation; each end step sets the layer type back to
        // none.
        mSwitchView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        //判断原始宽高
        mNormalLocation = new int[2];
        // The window coordinates become the decor-view margins below, so the view first appears
        // exactly where it was.
        mSwitchView.getLocationInWindow(mNormalLocation);
        LogUtil.d(TAG, "mNormalLocation" + Arrays.toString(mNormalLocation));
        // The original size is recorded once and then kept across switches while it is positive;
        // the setters can override it.
        if (mOriginViewWidth <= 0) {
            mOriginViewWidth = mSwitchView.getWidth();
        }
        if (mOriginViewHeight <= 0) {
            mOriginViewHeight = mSwitchView.getHeight();
        }

        // Only the portrait switch saves the translation that the end steps later apply.
        if (videoSize) {
            this.translationX = mSwitchView.getTranslationX();
            this.translationY = mSwitchView.getTranslationY();
        }
        if (mDecorView == null) {
            mDecorView = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        }
        if (!(this.mDecorView instanceof FrameLayout)) {
            LogUtil.e(TAG, "!(mDecorView instanceof FrameLayout)");
            return;
        }

        // The full target size comes from the media view helper, and the landscape case uses a
        // different pair of its measurements than the portrait case.
        if (videoSize) {
            this.mFullHeight = DWViewUtil.getVideoWidthInLandscape((Activity) getContext());
            this.mFullWidth = DWViewUtil.getPortraitScreenWidth();
        } else {
            this.mFullHeight = DWViewUtil.getRealWithInPx(getContext());
            this.mFullWidth = DWViewUtil.getVideoWidthInLandscape((Activity) getContext());
        }
        final int direction = mSwitchView.getLayoutDirection();
        final int portraitWidth = DWViewUtil.getPortraitScreenWidth();
        // Moves the view from mRootView into the decor view at its original size, with margins set
        // to its window position. In RTL the start margin is measured from the right edge: with
        // portraitWidth 1080, x 40 and width 400, it is 1080 - 40 - 400 = 640.
        if (mSwitchView.getParent() != mDecorView) {
            this.mSwitchViewLayoutParams = mSwitchView.getLayoutParams();
            mRootView.removeView(mSwitchView);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mOriginViewWidth, mOriginViewHeight);
            lp.topMargin = mNormalLocation[1];
            if (direction == View.LAYOUT_DIRECTION_RTL) {
                lp.setMarginStart(portraitWidth - mNormalLocation[0] - mOriginViewWidth);
            } else {
                lp.setMarginStart(mNormalLocation[0]);
            }
            mSwitchView.setLayoutParams(lp);
            mDecorView.addView(mSwitchView, lp);
        }

        // Portrait targets cancel the margins so the view reaches the decor's top-left corner:
        // with location (40, 300) in LTR, the translation goes to (-40, -300).
        if (videoSize) {
            startPortraitFullAnimation(
                    direction == View.LAYOUT_DIRECTION_RTL ? portraitWidth - mNormalLocation[0] - mOriginViewWidth :
                            0 - mNormalLocation[0], 0 - mNormalLocation[1]);
            this.mScreenOrientationType = ScreenOrientationType.PORTRAIT_FULL_SCREEN;
        } else {
            // The half-difference terms offset the rotation about the view's centre. For example,
            // with mFullHeight 1080, mFullWidth 1920 and location (0, 300) in LTR, translationX =
            // (1080 - 1920) / 2 - 0 = -420 and translationY = (1920 - 1080) / 2 - 300 = 120.
            startLandscapeFullAnimation(
                    direction == View.LAYOUT_DIRECTION_RTL ? portraitWidth - mOriginViewWidth - mNormalLocation[0] - (mFullHeight - mFullWidth) / 2 :
                            (mFullHeight - mFullWidth) / 2 - mNormalLocation[0],
                    (mFullWidth - mFullHeight) / 2 - mNormalLocation[1] + 0);
            this.mScreenOrientationType = ScreenOrientationType.LANDSCAPE_FULL_SCREEN;
        }
    }

    /**
     * Switches without animation: the view is moved into the decor view with MATCH_PARENT params
     * and the activity is asked to turn to landscape. It records no mNormalLocation and touches
     * neither mAnimationRunning nor the listener; toPortraitScreenBySystem moves the view back.
     */
    public void toLandscapeScreenBySystem() {
        if (!(getContext() instanceof Activity)) {
            return;
        }
        if (mSwitchView.getParent() == null) {
            LogUtil.d(TAG, "mSwitchView.getParent() == null || mSwitchView.getParent().getParent() == null");

            return;
        }
        if (mScreenOrientationType == ScreenOrientationType.LANDSCAPE_FULL_SCREEN) {
            LogUtil.e(TAG, "portrait && mScreenOrientationType == ScreenOrientationType.PORTRAIT_FULL_SCREEN");
            return;
        }
        if (mRootView == null) {
            mRootView = (ViewGroup) mSwitchView.getParent();
        }
        if (mDecorView == null) {
            mDecorView = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        }

        // The original params are saved so that toPortraitScreenBySystem can reinsert the view
        // with them.
        if (mSwitchView.getParent() != mDecorView) {
            mSwitchViewLayoutParams = mSwitchView.getLayoutParams();
            mRootView.removeView(mSwitchView);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mDecorView.addView(mSwitchView, lp);
        }

        ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        this.mScreenOrientationType = ScreenOrientationType.LANDSCAPE_FULL_SCREEN;
    }

    /**
     * Turns the view 90 degrees inside its own parent, with no reparenting and no Activity needed;
     * it proceeds only from NORMAL.
     */
    public void toLandscapeScreenInParentView() {
        if (mSwitchView.getParent() == null) {
            LogUtil.d(TAG, "mSwitchView.getParent() == null");
            return;
        }
        if (mScreenOrientationType != ScreenOrientationType.NORMAL) {
            LogUtil.e(TAG, "toLandscapeScreenInParentView " + "mScreenOrientationType != ScreenOrientationType.NORMAL");
            return;
        }

        if (mRootView == null) {
            mRootView = (ViewGroup) mSwitchView.getParent();
        }
        // The view stays in its parent, so the full size is taken from the parent with the sides
        // swapped. The 90° rotation is about the view's center, so the translation moves the
        // rotated view to cover the parent exactly.
        this.mFullHeight = mRootView.getWidth();
        // For a parent 1080 wide and 600 high in LTR, mFullHeight = 1080 and mFullWidth = 600, so
        // translationX = (1080 - 600) / 2 = 240 and translationY = (600 - 1080) / 2 = -240; in RTL
        // translationX becomes -240.
        this.mFullWidth = mRootView.getHeight();
        // Unlike toFullScreen, the original size is re-read on every call.
        mOriginViewWidth = mSwitchView.getWidth();
        mOriginViewHeight = mSwitchView.getHeight();
        // The mode is set before the animation starts, so toNormalScreenInParentView is accepted
        // even while it is still running.
        this.mScreenOrientationType = ScreenOrientationType.LANDSCAPE_FULL_SCREEN;
        this.startLandscapeFullAnimation(
                mSwitchView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? (mFullWidth - mFullHeight) / 2 :
                        (mFullHeight - mFullWidth) / 2,
                (mFullWidth - mFullHeight) / 2);

    }

    /**
     * Rotates a landscape full-screen view back upright while keeping it full screen, without
     * passing through NORMAL.
     */
    public void toPortraitFullScreenFromLandscape() {
        if (!(getContext() instanceof Activity)) {
            return;
        }
        if (mSwitchView.getParent() == null) {
            LogUtil.d(TAG, "mSwitchView.getParent() == null || mSwitchView.getParent().getParent() == null");
            return;
        }

        if (mScreenOrientationType != ScreenOrientationType.LANDSCAPE_FULL_SCREEN) {
            LogUtil.e(TAG, "mScreenOrientationType!=ScreenOrientationType.LANDSCAPE_FULL_SCREEN");
            return;
        }
        this.mAnimationRunning = true;
        if (mRootView == null) {
            mRootView = (ViewGroup) mSwitchView.getParent();
        }
        mSwitchView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        if (mOriginViewWidth <= 0) {
            mOriginViewWidth = mSwitchView.getWidth();
        }
        if (mOriginViewHeight <= 0) {
            mOriginViewHeight = mSwitchView.getHeight();
        }

        if (mDecorView == null) {
            mDecorView = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        }
        final int portraitWidth = DWViewUtil.getPortraitScreenWidth();
        // If the view is not yet in the decor view, as after toLandscapeScreenInParentView,
        // mNormalLocation must already hold a position from toFullScreen or setNormalLocation,
        // because the margins are read from it.
        if (mSwitchView.getParent() != mDecorView) {
            this.mSwitchViewLayoutParams = mSwitchView.getLayoutParams();
            mRootView.removeView(mSwitchView);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mOriginViewWidth, mOriginViewHeight);
            lp.topMargin = mNormalLocation[1];
            if (mSwitchView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                lp.setMarginStart(portraitWidth - mNormalLocation[0] - mOriginViewWidth);
            } else {
                lp.setMarginStart(mNormalLocation[0]);
            }
            mDecorView.addView(mSwitchView, lp);
        }
        // Uses the same portrait target size as toFullScreen(true).
        this.mFullHeight = DWViewUtil.getVideoWidthInLandscape((Activity) getContext());
        this.mFullWidth = DWViewUtil.getPortraitScreenWidth();
        startPortraitFullFromLandscapeAnimation();
        this.mScreenOrientationType = ScreenOrientationType.PORTRAIT_FULL_SCREEN;
    }

    public void toNormalScreen(boolean videoSize) {
        toNormalScreen(videoSize, true);
    }

    /**
     * 恢复到普通模式
     *
     * @param videoSize 是否从竖向全屏恢复
     * @param animation 是否播放动画
     */
    public void toNormalScreen(boolean videoSize, boolean animation) {
        // Does nothing unless a full-screen switch recorded mNormalLocation. The location is
        // cleared below, so a second call does nothing until the next switch.
        if (!(getContext() instanceof Activity)) {
            return;
        }
        if (mNormalLocation == null) {
            return;
        }
        if (mSwitchView.getParent() == null) {
            return;
        }
        // A landscape view always takes the landscape return, whatever the caller asked for.
        if (mScreenOrientationType == ScreenOrientationType.LANDSCAPE_FULL_SCREEN && videoSize) {
            LogUtil.w(TAG, "mScreenOrientationType == ScreenOrientationType.LANDSCAPE_FULL_SCREEN&&fromPortrait");
            videoSize = false;
        }
        this.mAnimationRunning = true;
        if (mRootView == null) {
            mRootView = (ViewGroup) mSwitchView.getParent();
        }
        mSwitchView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        if (mDecorView == null) {
            mDecorView = (FrameLayout) ((Activity) getContext()).getWindow().getDecorView();
        }
        // Portrait return: the full size is set again so the first frames shrink from it, and the
        // start translations are the values toFullScreen(true) animated to.
        if (videoSize) {
            this.mFullHeight = DWViewUtil.getVideoWidthInLandscape((Activity) getContext());
            this.mFullWidth = DWViewUtil.getPortraitScreenWidth();
            // In RTL, mFullWidth here is the portrait screen width, which matches the margin
            // formula used on the way in.
            int startX = 0 - mNormalLocation[0];
            if (mSwitchView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                startX = mFullWidth - mNormalLocation[0] - mOriginViewWidth;
            }
            final int startY = 0 - mNormalLocation[1];
            // Without animation, the listener still gets start and end callbacks, and the size is
            // restored in one step.
            if (animation) {
                this.startNormalFromPortraitAnimation(startX, startY);
            } else {
                notifyToNormalScreenStart();
                recoverLayoutParams();
                startNormalFromPortraitEnd();
            }
        } else {
            // Landscape return animates translation and rotation to 0; the end step then applies
            // the saved translation.
            this.mFullHeight = DWViewUtil.getRealWithInPx(getContext());
            this.mFullWidth = DWViewUtil.getVideoWidthInLandscape((Activity) getContext());
            if (animation) {
                this.startNormalFromLandscapeAnimation(0, 0);
            } else {
                notifyToNormalScreenStart();
                // Rotation is reset directly because no animator does it on this path.
                mSwitchView.setRotation(0);
                recoverLayoutParams();
                startNormalFromLandscapeEnd();
            }
        }
        // Mode and location are reset as soon as the animation starts, not when it ends.
        mScreenOrientationType = ScreenOrientationType.NORMAL;
        mNormalLocation = null;
    }

    /**
     * Picks the portrait return only when the mode is PORTRAIT_FULL_SCREEN and the landscape
     * return otherwise.
     */
    public void toNormalScreen() {
        toNormalScreen(mScreenOrientationType == ScreenOrientationType.PORTRAIT_FULL_SCREEN);
    }

    /**
     * Reverses toLandscapeScreenInParentView and proceeds only from LANDSCAPE_FULL_SCREEN. It
     * unrotates the view in place with translations going to 0; because the view never left
     * mRootView, the end step does not reparent it.
     */
    public void toNormalScreenInParentView() {
        if (mSwitchView.getParent() == null) {
            LogUtil.d(TAG, "mSwitchView.getParent() == null");
            return;
        }
        if (mScreenOrientationType != ScreenOrientationType.LANDSCAPE_FULL_SCREEN) {
            LogUtil.e(TAG, "toLandscapeScreenInParentView " + "mScreenOrientationType != ScreenOrientationType.NORMAL");
            return;
        }
        if (mRootView == null) {
            mRootView = (ViewGroup) mSwitchView.getParent();
        }
        this.mScreenOrientationType = ScreenOrientationType.NORMAL;
        this.startNormalFromLandscapeAnimation(0, 0);

    }

    /**
     * Returns from any full-screen mode without animation or listener callbacks; it needs
     * mRootView from an earlier switch and does nothing in NORMAL.
     */
    @SuppressLint({"SourceLockedOrientationActivity", "NotifyDataSetChanged"})
    public void toPortraitScreenBySystem() {
        if (mScreenOrientationType == ScreenOrientationType.NORMAL) {
            return;
        }
        if (mRootView == null) {
            return;
        }
        // Only an Activity context gets the portrait request; the reparenting below runs either
        // way.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (mSwitchView.getParent() != this.mRootView) {
            if (mSwitchView.getParent() != null && mSwitchView.getParent() instanceof ViewGroup) {
                if (mSwitchViewLayoutParams == null) {
                    mSwitchViewLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                ((ViewGroup) mSwitchView.getParent()).removeView(mSwitchView);
                if (mViewIndex >= 0) {
                    mRootView.addView(mSwitchView, mViewIndex, mSwitchViewLayoutParams);
                } else {
                    mRootView.addView(mSwitchView, mSwitchViewLayoutParams);
                }
            }
            mSwitchView.requestLayout();
            mRootView.requestLayout();
            // Every ancestor is asked to lay out again, and each RecyclerView ancestor clears its
            // recycled view pool and has its adapter rebind every item.
            ViewParent parent = mSwitchView.getParent();
            while (parent != null) {
                if (parent instanceof ViewGroup) {
                    parent.requestLayout();
                }
                if (parent instanceof RecyclerView) {
                    ((RecyclerView) parent).getRecycledViewPool().clear();
                    RecyclerView.Adapter adapter = ((RecyclerView) parent).getAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                parent = parent.getParent();
            }
        }
        mScreenOrientationType = ScreenOrientationType.NORMAL;
    }

    /**
     * Ignored while either animator set is running or mAnimationRunning is set. From NORMAL it
     * always goes to landscape full screen; otherwise it returns to normal by the path that
     * matches the current mode.
     */
    public void toggleScreen() {
        if (!(getContext() instanceof Activity)) {
            return;
        }
        if (mNormalToFullSet != null && mNormalToFullSet.isRunning()) {
            return;
        }
        if (mFullToNormalSet != null && mFullToNormalSet.isRunning()) {
            return;
        }
        if (this.mAnimationRunning) {
            return;
        }
        if (mScreenOrientationType == ScreenOrientationType.NORMAL) {
            toFullScreen(false);
        } else {
            toNormalScreen(mScreenOrientationType == ScreenOrientationType.PORTRAIT_FULL_SCREEN);
        }
    }

    /**
     * Returns the stored array itself. It is null until toFullScreen or setNormalLocation sets it,
     * and again after toNormalScreen.
     */
    public int[] getNormalLocation() {
        return mNormalLocation;
    }

    public int getOriginViewHeight() {
        return mOriginViewHeight;
    }

    public int getOriginViewWidth() {
        return mOriginViewWidth;
    }

    public ViewGroup getRootView() {
        return mRootView;
    }

    public ScreenOrientationType getScreenOrientationType() {
        return mScreenOrientationType;
    }

    /**
     * Lets a caller supply the window position that toNormalScreen and
     * toPortraitFullScreenFromLandscape read; the array is stored as given.
     */
    public void setNormalLocation(int[] normalLocation) {
        mNormalLocation = normalLocation;
    }

    public void setOnSwitchListener(OnSwitchListener onSwitchListener) {
        mOnSwitchListener = onSwitchListener;
    }

    /**
     * A positive value here survives toFullScreen, which re-reads the size only when the stored
     * value is not positive.
     */
    public void setOriginViewHeight(int originViewHeight) {
        mOriginViewHeight = originViewHeight;
    }

    public void setOriginViewWidth(int originViewWidth) {
        mOriginViewWidth = originViewWidth;
    }

    /**
     * Sets the parent that the view is put back into; set before the first switch, it takes the
     * place of the lookup of the view's current parent.
     */
    public void setRootView(ViewGroup rootView) {
        mRootView = rootView;
    }

    /**
     * Start, progress and end events for each direction; each progress value runs from 0 to 1 over
     * a switch.
     */
    public interface OnSwitchListener {
        void onToFullScreenStart();

        void onToFullScreen(float f);

        void onToFullScreenEnd();

        void onToNormalScreenStart();

        void onToNormalScreen(float f);

        void onToNormalScreenEnd();
    }
}
