/*
 * Draws a divider under each attached child of a RecyclerView in the color given to the
 * constructor. onDrawOver runs after the children are drawn, so each line lies on top of the rows
 * rather than beneath them.
 */
package com.daldafen.workbench.business.widget.block.settings;

import android.graphics.Canvas;
import android.graphics.Paint;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 列表分割线
 */
class ItemDecoration extends RecyclerView.ItemDecoration {
    private Paint paint = new Paint();

    static {
        ReportUtil.by(-1735258791);
    }

    public ItemDecoration(int color) {
        paint.setColor(color);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        // Only children currently attached to the RecyclerView are visited.
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int bottom = child.getBottom();
            c.drawLine(0, bottom, child.getRight(), bottom + 1, paint);
        }
    }
}
