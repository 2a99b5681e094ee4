/*
 * Builds a one-line tag TextView that shows the keyword. It keeps the titleName passed in, so
 * getOriginalString returns the value from the latest buildView call, or null before any call.
 */
package com.taobao.qianniu.module.search.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.utils.DimenUtils;
import com.alibaba.icbu.app.seller.R;

public class BlockItemViewWrapper {

    /**
     * Computed once for the class. Horizontal padding is this value shifted left by one, so if it
     * comes to 18px the sides get 36px and the top and bottom get 18px.
     */
    private static int paddingTop = DimenUtils.dp2px(6f);

    private String mOriginalString;

    public View buildView(Context context, String titleName, String keyword) {
        this.mOriginalString = titleName;
        TextView view = new TextView(context);
        // The size is read in pixels, so it is applied with COMPLEX_UNIT_PX to avoid being scaled
        // a second time.
        int textSize = context.getResources().getDimensionPixelSize(R.dimen.search_item_text_size);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        view.setTextAppearance(context, R.style.QUI_global_tag_action_style);
        view.setMaxLines(1);
        view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        view.setPadding(paddingTop << 1, paddingTop, paddingTop << 1, paddingTop);
        view.setBackgroundResource(R.drawable.search_block_item_background);
        view.setVisibility(View.VISIBLE);
        // This is set after setTextAppearance, so the selector color replaces any color the style
        // gave.
        view.setTextColor(context.getResources().getColor(R.color.global_text_grey_black_selector));
        view.setText(keyword);
        return view;
    }


    public String getOriginalString() {
        return mOriginalString;
    }
}
