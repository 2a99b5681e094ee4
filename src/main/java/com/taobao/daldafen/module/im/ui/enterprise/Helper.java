/*
 * Static helpers for settings row layouts that share the ids txt_name, txt_content and div_item:
 * one fills and shows a row with its click listener, one indents or hides its divider, and one
 * puts an icon to the left of the content text.
 */
package com.taobao.daldafen.module.im.ui.enterprise;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class Helper {

    static {
        ReportUtil.by(-1128518026);
    }

    /**
     * txt_name and txt_content are not null-checked, so the row must contain both; the row is also
     * made visible.
     */
    public static void bindTextItem(View view, String title, String content, View.OnClickListener click) {
        view.setVisibility(View.VISIBLE);
        TextView txtView = (TextView) view.findViewById(R.id.txt_name);
        txtView.setText(title);

        txtView = (TextView) view.findViewById(R.id.txt_content);
        txtView.setText(content);
        view.setOnClickListener(click);
    }

    /**
     * Negative margin hides the divider; otherwise it becomes the left margin, and rows without
     * div_item are untouched.
     */
    public static void setDividerMargin(View view, int margin) {
        View div = view.findViewById(R.id.div_item);
        if (div != null) {
            if (margin < 0) {
                div.setVisibility(View.GONE);
            } else {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) div.getLayoutParams();
                lp.setMargins(margin, 0, 0, 0);
                div.setLayoutParams(lp);
            }
        }
    }

    /**
     * drawable is a resource id for the left side; the other three sides are always set to 0,
     * which clears any drawable there.
     */
    public static void setContentDrawable(View view, int drawable) {
        TextView txtContent = (TextView) view.findViewById(R.id.txt_content);
        if (txtContent != null) {
            txtContent.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
        }
    }
}
