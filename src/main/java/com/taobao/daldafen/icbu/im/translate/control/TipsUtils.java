/*
 * Shows a text tooltip in a popup window placed just above an anchor view. showTips builds a
 * themed, padded TextView with a background and measures it against the given maximum width. It
 * then sizes a BasePopupWindow to that measured size and drops it above the anchor, inset from the
 * screen's left edge by the border. The caller keeps the returned window and is responsible for
 * dismissing it.
 */
package com.taobao.daldafen.icbu.im.translate.control;

import android.content.Context;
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
import android.alibaba.support.util.DensityUtil;

public class TipsUtils {

    /**
     * 提示框内边距及其距屏幕左侧的距离（dp）
     */
    private static final float BOARD_WIDTH = 8;


    /**
     * Returns null without showing anything when the anchor is null or the text is empty.
     */
    public static PopupWindow showTips(View anchorView, CharSequence text, int maxWidth) {

        if(anchorView == null || TextUtils.isEmpty(text)){
            return null;
        }
        Context context = anchorView.getContext();
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The border is used both as inner padding and as the gap from the screen's left edge; at
        // a density factor of 2 the 8 dp becomes 16 px.
        int border = DensityUtil.dip2px(context, BOARD_WIDTH);


        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);

        TextView content = new TextView(new ContextThemeWrapper(context, R.style.MDText_Body_N2_4));
        content.setLayoutParams(layoutParams);

        content.setText(text);
        content.setPadding(border, border, border, border);
        content.setBackgroundResource(R.drawable.popup_background);


        // Width is capped at maxWidth minus the border on both sides, so maxWidth 1080 with a 16
        // px border allows up to 1048 px; height is unconstrained, so long text wraps onto more
        // lines.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(maxWidth - border * 2, View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        content.measure(widthSpec, heightSpec);

        int w = content.getMeasuredWidth();
        int h = content.getMeasuredHeight();


        // The window takes the exact measured size so that the offsets below place it precisely.
        PopupWindow window = new BasePopupWindow(content, w, h);


        // The x offset -location[0] + border puts the popup's left edge border px from the
        // screen's left, so an anchor at x 300 with a 16 px border gives -284; the y offset -h
        // minus the anchor height lifts the popup so its bottom meets the anchor's top.
        PopupWindowCompat.showAsDropDown(window, anchorView, -location[0] + border, -h - anchorView.getHeight(), Gravity.TOP);

        return window;
    }

}
