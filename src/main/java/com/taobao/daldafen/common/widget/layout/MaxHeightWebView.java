/*
 * Caps the measured height of a WebView: when the parent offers more height than maxHeight, the
 * height spec is swapped for an AT_MOST spec of maxHeight before the normal WebView measuring
 * runs.
 */
package com.taobao.daldafen.common.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 自定义高度可设置的WebView
 */

public class MaxHeightWebView extends WebView {

    // 最大高度
    int maxHeight = Utils.dp2px(360.0F);

    static {
        ReportUtil.by(898895359);
    }

    public MaxHeightWebView(Context context) {
        super(context);
    }

    public MaxHeightWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A maxHeight of zero or less turns the cap off; the field starts at 360dp converted to
        // pixels.
        if (maxHeight > 0) {
            int hSize = View.MeasureSpec.getSize(heightMeasureSpec);
            // 高度超过maxHeight时，限制为maxHeight
            if (maxHeight < hSize) {
                // Example: with maxHeight 900 and an offered size of 1200, the spec becomes
                // AT_MOST 900, so content may be shorter but never taller; the original mode is
                // dropped, so an EXACTLY spec also becomes AT_MOST, while an UNSPECIFIED spec of
                // size 0 passes through unchanged.
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
