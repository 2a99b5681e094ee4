/*
 * Lets the base class measure the text, then replaces the result with the largest width a measured
 * size can hold and a fixed 20dp height, so the parent's measure specs never shape the reported
 * size.
 */
package com.alibaba.hermes.im.view;

import android.alibaba.support.util.DensityUtil;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.TypefaceTextView;

public class InfinityTextView extends TypefaceTextView {

    /**
     * Kept so onMeasure can convert 20dp to pixels.
     */
    private Context mContext;

    public InfinityTextView(Context context) {
        this(context, null);
    }

    public InfinityTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The base measurement still runs so the text layout is built. Only the reported
        // dimensions are replaced.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 宽度固定为极大值，高度固定为20dp
        setMeasuredDimension(MEASURED_SIZE_MASK,
                DensityUtil.dip2px(mContext, 20));
    }
}
