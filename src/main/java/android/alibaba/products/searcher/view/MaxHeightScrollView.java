/*
 * A ScrollView that caps its measured height at a configurable maximum. A value of zero or less
 * keeps normal measuring.
 */
package android.alibaba.products.searcher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MaxHeightScrollView extends ScrollView {

    private int mMaxHeight;

    public MaxHeightScrollView(Context context) {
        super(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * mMaxHeight大于0时以其为上限测量高度
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A positive cap replaces the parent's height spec with AT_MOST mMaxHeight, so the
        // parent's own height limit is ignored in that case. For example, a cap of 300 px gives a
        // view at most 300 px tall, and less if its content is shorter.
        super.onMeasure(widthMeasureSpec, mMaxHeight > 0 ? MeasureSpec.makeMeasureSpec(mMaxHeight,
                MeasureSpec.AT_MOST) : heightMeasureSpec);
    }

    /**
     * 设置最大高度
     *
     * @param maxHeight 最大可见高度, 大于0有效
     */
    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
        // Triggers a new measure pass so the new cap takes effect.
        requestLayout();
        invalidate();
    }
}
