/*
 * Plays short one-off view animations that slide a view in or out by its own height, or fade it in
 * or out. Each runs for DURATION milliseconds and does not keep its end state, so the view is
 * drawn back at its laid-out place afterwards; callers that slide or fade a view out must hide it
 * themselves.
 */
package com.alibaba.alimeeting.uisdk.detail.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class AMUIAnimateUtils {

    /**
     * In milliseconds, shared by every animation here.
     */
    private static final int DURATION = 200;

    static {
        ReportUtil.by(-1531452078);
    }

    /**
     * 从顶部滚动到视野
     */
    public static void slideFromTopInAnimate(View view) {
        // Offsets are in pixels from the laid-out position: a view 120 px tall starts at y = -120,
        // just above its place, and ends at 0. A view not yet laid out has height 0 and does not
        // move.
        TranslateAnimation mShowAction = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, -view.getHeight(), Animation.ABSOLUTE,
                0.0f);
        mShowAction.setDuration(DURATION);
        mShowAction.setFillAfter(false);
        view.startAnimation(mShowAction);

    }

    /**
     * 从底部滚动到视野
     */
    public static void slideFromBottomInAnimate(View view) {
        // Mirrors the top version: a 120 px view starts at y = 120, just below its place, and
        // rises to 0.
        TranslateAnimation mShowAction = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, view.getHeight(), Animation.ABSOLUTE,
                0.0f);
        mShowAction.setDuration(DURATION);
        mShowAction.setFillAfter(false);
        view.startAnimation(mShowAction);
    }

    /**
     * 上划消失
     */
    public static void slideOutFromTop(View view) {
        // Moves from 0 to -height, so a 120 px view ends 120 px above its place before snapping
        // back.
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE,
                -view.getHeight());
        mHiddenAction.setDuration(DURATION);
        mHiddenAction.setFillAfter(false);
        view.startAnimation(mHiddenAction);
    }

    /**
     * 底部下划消失
     */
    public static void slideOutFromBottom(View view) {
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE,
                view.getHeight());
        mHiddenAction.setDuration(DURATION);
        mHiddenAction.setFillAfter(false);
        view.startAnimation(mHiddenAction);
    }

    public static void fadeInView(View view) {
        AlphaAnimation mShowAction = new AlphaAnimation(0.0f, 1.0f);
        mShowAction.setDuration(DURATION);
        mShowAction.setFillAfter(false);
        view.startAnimation(mShowAction);

    }

    public static void fadeOutView(View view) {
        // Alpha goes from 1 to 0; once it ends the view shows at full opacity again unless the
        // caller hides it.
        AlphaAnimation mHiddenAction = new AlphaAnimation(1.0f, 0.0f);
        mHiddenAction.setDuration(DURATION);
        mHiddenAction.setFillAfter(false);
        view.startAnimation(mHiddenAction);
    }

}
