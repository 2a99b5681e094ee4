/*
 * Reserves a gap under each card of a RecyclerView and paints that gap in one colour.
 * getItemOffsets sets each item's gap height, and onDraw fills a matching band under each
 * on-screen child. Both use the same rule: a positive getItemMarginBottom from
 * WorkbenchWidgetAdapter is taken as dp, zero means no gap, and anything else falls back to the
 * default height. Items whose TAG_VALUE tag is not true get no gap.
 */
package com.daldafen.workbench.business.content.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.workbench.business.content.adapter.WorkbenchWidgetAdapter;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 卡片式模块之间会有空隙
 */
public class ItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Set to the background colour passed to the constructor and used for every gap rectangle.
     */
    private Paint paint;
    /**
     * Gap height used when the adapter is not a WorkbenchWidgetAdapter or reports a negative
     * margin; it is used as given, with no dp conversion.
     */
    private int defaultDividerHeight;

    static {
        ReportUtil.by(1508805824);
    }

    public ItemDecoration(int background, int defaultDividerHeight) {
        this.defaultDividerHeight = defaultDividerHeight;
        paint = new Paint();
        paint.setColor(background);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // Only this adapter supplies per-item margins, so with any other adapter nothing is
        // painted, although getItemOffsets still reserves default gaps.
        if (!(parent.getAdapter() instanceof WorkbenchWidgetAdapter)) {
            return;
        }

        WorkbenchWidgetAdapter adapter = (WorkbenchWidgetAdapter) parent.getAdapter();

        int divideHeight = defaultDividerHeight;
        View child;
        int childCount = parent.getChildCount();
        // i counts on-screen children, so the skipped last one is the last visible child, not
        // necessarily the last adapter item.
        for (int i = 0; i < childCount; i++) {// 注意跟index区分
            // 判断条件1：是最后一个的话，不要显示
            if (i == childCount - 1) {
                continue;
            }
            child = parent.getChildAt(i);
            // 判断条件2：没有内容或者不可见的，不要显示
            if (!hasChildAndVisible(child)) {
                continue;
            }
            int dividerTop = child.getBottom();
            divideHeight = defaultDividerHeight;
            if (adapter instanceof WorkbenchWidgetAdapter) {
                // The adapter position comes from the layout params, because on-screen child order
                // differs from adapter order.
                int index = ((RecyclerView.LayoutParams) child.getLayoutParams()).getViewLayoutPosition();
                int itemMarginBottom = adapter.getItemMarginBottom(index);
                // Example: a margin of 8 gives dp2px(8) pixels, 0 gives no band, and -1 keeps the
                // default height.
                if (itemMarginBottom > 0) {
                    divideHeight = Utils.dp2px(itemMarginBottom);
                } else if (0 == itemMarginBottom) {
                    divideHeight = 0;
                }
            }
            // The band starts at x 0, ends at the child's right edge, and sits directly under the
            // child's bottom.
            c.drawRect(0, dividerTop, child.getRight(), dividerTop + divideHeight, paint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int index = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        int divideHeight = defaultDividerHeight;
        if (parent.getAdapter() instanceof WorkbenchWidgetAdapter) {
            WorkbenchWidgetAdapter adapter = (WorkbenchWidgetAdapter) parent.getAdapter();
            int itemMarginBottom = adapter.getItemMarginBottom(index);
            if (itemMarginBottom > 0) {
                divideHeight = Utils.dp2px(itemMarginBottom);
            } else if (0 == itemMarginBottom) {
                divideHeight = 0;
            }
        }

        // 没有内容或者不可见的，不要空隙
        if (!hasChildAndVisible(view)) {
            divideHeight = 0;
        }

        // 最后一个，不要空隙
        if (index == parent.getAdapter().getItemCount() - 1) {
            divideHeight = 0;
        }

        // 如果recycleView里面的组件有padding，这个数值代表在padding之外的空隙
        outRect.set(0, 0, 0, divideHeight);
    }

    /**
     * Reads the view's TAG_VALUE tag; null gives false, and a tag that is not a Boolean would fail
     * the cast.
     */
    private boolean hasChildAndVisible(View view) {
        Object tag = view.getTag(R.id.TAG_VALUE);
        return tag != null && (boolean) tag;
    }
}
