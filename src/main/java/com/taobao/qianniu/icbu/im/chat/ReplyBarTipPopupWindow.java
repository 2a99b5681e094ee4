/*
 * Shows a small tappable text tip above an anchor view, sized up front by measuring a styled
 * TextView in the constructor. The activity is held weakly, and show and dismiss consult it to
 * avoid touching a window that is finishing or destroyed. Tapping the tip dismisses it.
 */
package com.taobao.qianniu.icbu.im.chat;

import android.app.Activity;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.widget.PopupWindowCompat;

import android.alibaba.support.util.ScreenSizeUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.popupwindow.BasePopupWindow;
import com.alibaba.mobileim.utility.DensityUtil;

import java.lang.ref.WeakReference;

public class ReplyBarTipPopupWindow {

    /**
     * Weak so the tip does not keep the activity reachable.
     */
    private WeakReference<Activity> mActivityRef;

    private View mAnchorView;

    private PopupWindow mPopupWindow;

    public ReplyBarTipPopupWindow(Activity activity, int resId, View anchorView) {

        mActivityRef = new WeakReference<>(activity);
        int screenWidth = ScreenSizeUtil.getDeviceWidth(activity);
        int padding = DensityUtil.dip2px(activity, 8f);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tipTextView = new TextView(new ContextThemeWrapper(activity, R.style.MDText_Caption_N1_1));
        tipTextView.setLayoutParams(layoutParams);
        tipTextView.setText(resId);
        tipTextView.setGravity(Gravity.CENTER);
        tipTextView.setBackgroundResource(R.drawable.trans_switch_hint_background_r);
        tipTextView.setPadding(padding,padding,padding,padding);
        // Width is capped at screen width minus twice the 8dp padding, and height is unbounded.
        // For example, on a 1080px screen at density 3, padding is 24px and the cap is 1032px.
        tipTextView.measure(View.MeasureSpec.makeMeasureSpec(screenWidth - padding * 2,
                View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));

        tipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
        int width = tipTextView.getMeasuredWidth();
        int height = tipTextView.getMeasuredHeight();
        // The window takes the measured size once; it is not re-measured later.
        mPopupWindow = new BasePopupWindow(tipTextView, width, height);
        this.mAnchorView = anchorView;
    }

    public void show() {
        if (mPopupWindow == null) {
            return;
        }

        if (isActivityFinishing()) {
            return;
        }
        try {
            // An already-showing window is dismissed first, so a repeated show re-places it at the
            // anchor.
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }

            // The y offset of minus (popup height + anchor height) lifts the tip above the anchor.
            // For example, a 60px tip over a 100px anchor gives -160. The x offset is -20 with END
            // gravity.
            PopupWindowCompat.showAsDropDown(mPopupWindow, mAnchorView,
                        -20, -mPopupWindow.getHeight() - mAnchorView.getHeight(), Gravity.END);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismiss() {
        if (mPopupWindow == null) {
            return;
        }

        // Returns early only when the activity is gone and nothing is showing; a visible tip is
        // still dismissed while the activity finishes.
        if (isActivityFinishing() && !mPopupWindow.isShowing()) {
            return;
        }
        try {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isActivityFinishing() {
        Activity activity = mActivityRef.get();
        // A cleared reference, a finishing activity and a destroyed activity are all treated
        // alike.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return true;
        }
        return false;
    }

}
