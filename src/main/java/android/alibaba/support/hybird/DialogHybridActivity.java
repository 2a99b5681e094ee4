/*
 * Shows a hybrid page as a bottom sheet over a dimmed, transparent background.
 * initActivityFrameParam reads the sheet height from the URL: a wx_modal_type preset first, then
 * wx_popPercent, otherwise half the screen. It also reads whether swipe-to-close is enabled.
 * onCreate sizes the content view, treats a tap on the background as back, wires swipe-to-close
 * and plays the slide-in with a background fade. finish() and back both run hideDialogWebView,
 * which animates out once and only then calls the real finish.
 */
package android.alibaba.support.hybird;

import android.alibaba.support.util.ScreenSizeUtil;
import android.animation.ValueAnimator;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.swipeclose.SwipeCloseLayout;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Description:  半屏 hybrid Activity
 */

public class DialogHybridActivity extends CommonHybridActivity {
    private final String KEY_POP_PERCENT   = "wx_popPercent";
    private final String KEY_ENABLE_SWIPE_CLOSE = "wx_swipe_close";
    private final String KEY_MODAL_TYPE = "wx_modal_type";

    private final long ANIM_DURATION = 300L;

    //wx_modal_type区域优先级更高，需要校验是否传入的是有效的值
    private String mModalType = "";
    /**
     * Default of half the device height. It is replaced only by a wx_popPercent strictly between 0
     * and 1.
     */
    private double mDialogHeightPercent = 1 / 2.0;
    private boolean mEnableSwipeClose = false;
    /**
     * Ensures the exit animation starts only once, even if both finish and back fire.
     */
    private AtomicBoolean mIsDoHideAnimation = new AtomicBoolean(false);
    private SwipeCloseLayout mSwipeCloseLayout = null;

    @Override
    public void initActivityFrameParam(String url) {
        super.initActivityFrameParam(url);

        isDisplayAppbar = false;
        mScreenTransparent = true;
        if(TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        if(uri == null) {
            return;
        }

        try {
            String percentS = uri.getQueryParameter(KEY_POP_PERCENT);
            // A missing parameter makes parseDouble(null) throw; the catch then keeps the default.
            double percent = Double.parseDouble(percentS);
            if (percent > 0 && percent < 1) {
                mDialogHeightPercent = percent;
            }
        } catch (Exception e) {
        }

        // An absent parameter gives false. A present value is false only for "false" or "0",
        // ignoring case.
        mEnableSwipeClose = uri.getBooleanQueryParameter(KEY_ENABLE_SWIPE_CLOSE, false);

        String modalType = uri.getQueryParameter(KEY_MODAL_TYPE);
        if(!TextUtils.isEmpty(modalType)) {
            // Only the three presets are accepted. Any other value resets to empty so that the
            // percent height applies.
            switch (modalType) {
                case "popup_h1":    //全屏 （高度为屏幕高度减去状态栏高度）
                case "popup_h2":    //高度为屏幕高度的 85%
                case "popup_h3":    //高度为屏幕高度的 60%
                    mModalType = modalType;
                    break;
                default:
                    mModalType = "";
                    break;
            }
        } else {
            mModalType = "";
        }
        mNoActivityAnim = true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the height because the device height changes, for example on rotation.
        initWebViewHeight();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the dim area outside the sheet is dispatched as a back press.
                getOnBackPressedDispatcher().onBackPressed();
            }
        });

        initWebViewHeight();
        mSwipeCloseLayout = findViewById(R.id.scl_layout);
        mSwipeCloseLayout.enableSwipeClose(mEnableSwipeClose);
        mSwipeCloseLayout.setSwipeDragListener(new SwipeCloseLayout.SwipeDragListener() {
            @Override
            public void onClosed() {
                super.onClosed();
                // The swipe has already moved the sheet away, so this skips the animated finish
                // override and calls the base finish directly.
                DialogHybridActivity.super.finish();
            }

            @Override
            public void onDragging(float percent) {
                super.onDragging(percent);
                // The dimming fades as the drag progresses; 25% dragged gives ratio 0.75, which is
                // alpha 96 (0x60).
                mViewGroup.setBackgroundColor(computeBackgroundColor(1 - percent));
            }
        });

        showDialogWebView();
    }

    private int computeDialogHeight() {
        int resultHeight = 0;
        // A preset takes precedence over the percent. For example, popup_h2 on a 2000px screen
        // gives 1700px.
        if(!TextUtils.isEmpty(mModalType)) {
            switch (mModalType) {
                case "popup_h1":
                    resultHeight = ScreenSizeUtil.getDeviceHeight(this) - ScreenSizeUtil.getStatusBarHeight(this);
                    break;
                case "popup_h2":
                    resultHeight = (int)(ScreenSizeUtil.getDeviceHeight(this) * 0.85);
                    break;
                case "popup_h3":
                    resultHeight = (int)(ScreenSizeUtil.getDeviceHeight(this) * 0.6);
                    break;
            }
        } else {
            resultHeight = (int)(ScreenSizeUtil.getDeviceHeight(this) * mDialogHeightPercent);
        }

        return resultHeight;
    }

    private void initWebViewHeight() {
        ViewGroup.LayoutParams params = mContentView.getLayoutParams();
        params.height = computeDialogHeight();
        mContentView.setLayoutParams(params);
    }

    private void showDialogWebView() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_dialog_hybrid_slide_bottom_in);
        // fillAfter keeps the view at its final animated position.
        anim.setFillAfter(true);
        mContentView.startAnimation(anim);
        startBackgroundColorGradientAnim(0.0f, 1.0f);
    }

    private void hideDialogWebView() {
        // Only the first caller gets past this check; later finish or back calls do nothing.
        if(!mIsDoHideAnimation.compareAndSet(false, true)) {
            return;
        }

        Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_dialog_hybrid_slide_bottom_out);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The activity really finishes only after the slide-out ends.
                DialogHybridActivity.super.finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mContentView.startAnimation(anim);
        startBackgroundColorGradientAnim(1.0f, 0.0f);
    }

    private void startBackgroundColorGradientAnim(float start, float end) {
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(ANIM_DURATION);
        animator.setInterpolator(new LinearOutSlowInInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mViewGroup.setBackgroundColor(computeBackgroundColor((float) animation.getAnimatedValue()));
            }
        });
        animator.start();
    }

    private int computeBackgroundColor(float ratio) {
        try {
            // Maps ratio 0..1 to alpha 0..0x80. For ratio 0.5 this gives round(64) = "40", so the
            // color is #40000000. Ratio 0 gives "0", which is padded to "00".
            String hex = Integer.toHexString(Math.round(ratio * 0x80));
            hex = hex.length() < 2 ? "0" + hex : hex;
            String colorStr = "#" + hex + "000000";
            // A ratio that does not produce two hex digits (negative, or 2 and above) makes
            // parseColor throw, and the catch returns #80000000.
            int color = Color.parseColor(colorStr);
            return color;
        } catch (Exception ex) {
            int color = Color.parseColor("#80000000");
            return color;
        }
    }

    @Override
    public void finish() {
        // All finish calls are routed through the exit animation instead of closing at once.
        hideDialogWebView();
    }

    @Override
    public int getEntireLayout() {
        return R.layout.activity_hybrid_root_layout_dialog;
    }

    @Override
    public int getWebViewContainerId() {
        return R.id.content_webview;
    }

    @Override
    public boolean isDialogWebView() {
        return true;
    }

    @Override
    public int getActivityCurrentTheme() {
        return R.style.CustomWindowTitle_Transparent;
    }

    @Override
    public void onReallyBackPressed() {
        // Back goes through the same one-time exit animation as finish.
        hideDialogWebView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
