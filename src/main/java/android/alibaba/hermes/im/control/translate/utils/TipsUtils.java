/*
 * Shows a short text tip in a popup placed just above a target view and shifted toward the left
 * screen edge. It also finds the Activity behind a possibly wrapped Context by walking the wrapper
 * chain. showTips needs that Activity to size the tip against the screen, and gives up without it.
 */
package android.alibaba.hermes.im.control.translate.utils;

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
import android.widget.TextView;

import androidx.core.widget.PopupWindowCompat;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.popupwindow.BasePopupWindow;

public class TipsUtils {

    public static PopupWindow showTips(View target, CharSequence tips) {
        // Returns null and shows nothing for a missing view or empty text, so callers must handle
        // null.
        if (target == null || TextUtils.isEmpty(tips)) {
            return null;
        }

        Context context = target.getContext();
        Activity activity = getActivity(context);
        // For a context with no Activity in its chain, such as the application context, nothing is
        // shown.
        if (activity == null) {
            return null;
        }

        int[] loc = new int[2];
        target.getLocationOnScreen(loc);

        int screenW = ScreenSizeUtil.getDeviceWidth(activity);
        // The 8dp value serves both as the text's inner padding and as the gap from the screen's
        // left edge.
        final int padding = DensityUtil.dip2px(context, 8.0F);

        ViewGroup.LayoutParams lpWrapContent = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView textView = new TextView(new ContextThemeWrapper(context, R.style.MDText_Body_N2_4));
        textView.setLayoutParams(lpWrapContent);
        textView.setText(tips);
        textView.setPadding(padding, padding, padding, padding);
        textView.setBackgroundResource(R.drawable.popup_background);
        // Width is capped at the screen width minus two paddings, while height is unbounded so
        // long text wraps. For example, a 1080px screen with 24px padding allows up to 1032px.
        textView.measure(View.MeasureSpec.makeMeasureSpec(screenW - padding * 2, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int curW = textView.getMeasuredWidth();
        int curH = textView.getMeasuredHeight();
        // The popup takes the text view's exact measured size.
        PopupWindow popupWindow = new BasePopupWindow(textView, curW, curH);
        // showAsDropDown anchors below the target, so a y offset of -(popup height + target
        // height) puts the popup's bottom at the target's top. The x offset moves it from the
        // target's left edge to padding from the screen edge, e.g. a target at x=300 with padding
        // 24 gives -276.
        PopupWindowCompat.showAsDropDown(popupWindow, target, -loc[0] + padding, -curH - target.getHeight(), Gravity.TOP);
        return popupWindow;
    }

    public static Activity getActivity(Context context) {
        // Unwraps base contexts until an Activity is found, or until a context that is not a
        // ContextWrapper ends the search.
        while ((context instanceof ContextWrapper)) {
            if ((context instanceof Activity)) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }

        return null;
    }
}
