/*
 * Caps the layout's height. When a positive maximum is set, an unbounded height spec, or one
 * larger than the maximum, is swapped for an AT_MOST spec of the maximum before LinearLayout
 * measures.
 */
package android.alibaba.products.overview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * LinearLayout whose height can be capped: it measures no taller than the maximum height set
 * (no cap while the maximum is 0 or less).
 */
public class LinearLayoutExtend extends LinearLayout {

    private int mMaxHeight;

    public LinearLayoutExtend(Context context) {
        super(context);
    }

    public LinearLayoutExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearLayoutExtend(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxHeight(int maxHeight) {
        // Only a changed value calls requestLayout, so setting the same maximum again causes no
        // new layout pass.
        if (mMaxHeight != maxHeight) {
            mMaxHeight = maxHeight;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMaxHeight > 0) {
            int mode = View.MeasureSpec.getMode(heightMeasureSpec);
            int size = View.MeasureSpec.getSize(heightMeasureSpec);
            // Example: with a maximum of 300, an EXACTLY 500 spec becomes AT_MOST 300, while an
            // EXACTLY 200 spec is kept because it already fits.
            if (mode == View.MeasureSpec.UNSPECIFIED || size > mMaxHeight) {
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(mMaxHeight, View.MeasureSpec.AT_MOST);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
