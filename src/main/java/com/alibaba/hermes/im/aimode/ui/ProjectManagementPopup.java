/*
 * Base for an animated drop-down popup whose subclasses supply the layout and wire up its menu
 * items. The constructor inflates the layout, calls initMenuItem, and loads the enter and exit
 * animations. Each show path starts the enter animation on the content view. dismiss only starts
 * the exit animation: the stored listener runs when that animation starts, and the real dismissal
 * happens when it ends.
 */
package com.alibaba.hermes.im.aimode.ui;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ParentBaseActivity;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.alibaba.hermes.im.ui.SafePopupWindow;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.header.utils.ScreenUtils;

public abstract class ProjectManagementPopup extends SafePopupWindow {

    private final PageTrackInfo mPageInfo;

    private PopupWindow.OnDismissListener mOnDismissListener;
    private Animation mInAnimation;
    private Animation mOutAnimation;
    private View mContentView;

    public ProjectManagementPopup(ParentBaseActivity activity) {
        super(activity);
        mPageInfo = activity.getPageInfo();
        // init calls the abstract methods from the constructor, so subclass fields are still
        // unassigned when getPopupLayoutId and initMenuItem run.
        init(activity);
    }

    @LayoutRes
    public abstract int getPopupLayoutId();

    public abstract void initMenuItem(ParentBaseActivity activity, View view);

    @SuppressLint("InflateParams")
    private void init(ParentBaseActivity activity) {
        // 设置弹框的布局
        mContentView = LayoutInflater.from(activity).inflate(getPopupLayoutId(), null);
        setContentView(mContentView);
        initMenuItem(activity, mContentView);

        // 设置弹框显示的高度和宽度
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置弹框可以获取焦点
        setFocusable(true);
        setOutsideTouchable(false);
        // 透明背景
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 加载弹出和收起动画，收起动画结束后才真正关闭弹框
        mInAnimation = AnimationUtils.loadAnimation(activity, R.anim.cl_pop_from_up);
        mOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.cl_pop_from_out);
        mOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The listener is notified when the exit animation begins, before the window
                // actually closes.
                mOnDismissListener.onDismiss();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismissDirectly();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        // This goes through the override below, so it only stores a no-op listener that keeps
        // mOnDismissListener non-null before any dismiss. The superclass listener is never set.
        setOnDismissListener(() -> {});
    }

    @Override
    public void showAsDropDown(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // UNSPECIFIED specs measure the content at its natural size before it is shown, so its
        // width can be used to align it.
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mContentView.measure(width, height);
        // This puts the popup's right edge 16dp past the anchor's right edge. For example, with
        // the anchor at 900 and 100 wide, content 300 wide and 16dp = 48px: x = 900 + 100 − 300 +
        // 48 = 748. The top sits 8dp above the anchor's bottom.
        int x = location[0] + view.getWidth() - mContentView.getMeasuredWidth() + ScreenUtils.dp2px(16.0F);
        int y = location[1] + view.getHeight() - ScreenUtils.dp2px(8.0F);
        // If the anchor's right edge is left of the content width, right-alignment would push the
        // popup off the left side. It is placed near the anchor's left edge instead, offset by 16
        // raw pixels rather than dp.
        if (location[0] + view.getWidth() < mContentView.getMeasuredWidth()) {
            super.showAtLocation(view, Gravity.NO_GRAVITY, location[0] - 16, y);
        } else {
            super.showAtLocation(view, Gravity.NO_GRAVITY, x, y);
        }
        // 设置动画
        mContentView.startAnimation(mInAnimation);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        // 设置动画
        mContentView.startAnimation(mInAnimation);
    }

    private void dismissDirectly() {
        // This bypasses the animated override and is reached only when the exit animation ends.
        super.dismiss();
    }

    @Override
    public void dismiss() {
        mContentView.startAnimation(mOutAnimation);
    }

    @Override
    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    @NonNull
    public PageTrackInfo getPageInfo() {
        return mPageInfo;
    }
}
