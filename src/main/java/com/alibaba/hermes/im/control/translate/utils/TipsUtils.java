/*
 * Shows a short text tip in a popup placed just above an anchor view, measuring the text first so
 * the popup can be sized to it; getActivity walks the context chain to find the hosting Activity,
 * and without one no popup is shown.
 */
package com.alibaba.hermes.im.control.translate.utils;

import android.alibaba.support.util.DensityUtil;
import android.alibaba.support.util.ScreenSizeUtil;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.appcompat.widget.TypefaceTextView;
import androidx.core.widget.PopupWindowCompat;

import com.alibaba.hermes.im.ui.SafePopupWindow;
import com.alibaba.icbu.app.seller.R;

public class TipsUtils {
    public static PopupWindow showTips(View anchor, CharSequence tips) {
        if (anchor == null || TextUtils.isEmpty(tips)) {
            return null;
        }
        Context context = anchor.getContext();
        Activity activity = getActivity(context);
        if (activity == null) {
            return null;
        }

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int screenWidth = ScreenSizeUtil.getDeviceWidth(activity);

        int padding = DensityUtil.dip2px(context, 8);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        TypefaceTextView momentPopTxt = new TypefaceTextView(new ContextThemeWrapper(context, R.style.MDText_Body_N2_4));
        momentPopTxt.setLayoutParams(params);
        momentPopTxt.setText(tips);
        momentPopTxt.setPadding(padding, padding, padding, padding);
        momentPopTxt.setBackgroundResource(R.drawable.popup_background);

        // Measuring before the popup exists gives its size: width is capped at the screen width
        // minus padding on both sides, while height is unbounded so long text wraps to as many
        // lines as it needs.
        momentPopTxt.measure(View.MeasureSpec.makeMeasureSpec(screenWidth - padding * 2, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = momentPopTxt.getMeasuredWidth();
        int height = momentPopTxt.getMeasuredHeight();

        PopupWindow pw = new SafePopupWindow(momentPopTxt, width, height);
        pw.setOutsideTouchable(true);
        // The offsets lift the popup from below the anchor to above it: yoff is -height minus the
        // anchor height, e.g. a 100 px tip over a 40 px anchor gives -140, and xoff = -location[0]
        // + padding cancels the anchor's screen x.
        PopupWindowCompat.showAsDropDown(pw, anchor, -location[0] + padding, -height - anchor.getHeight(), Gravity.TOP);

        return pw;
    }

    public static Activity getActivity(Context context) {
        // Activity is itself a ContextWrapper, so it is checked before unwrapping; a chain ending
        // in a context that is not a wrapper yields null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
