/*
 * Draws a one-pixel dark gray line after every child of a RecyclerView: below each item for
 * vertical lists, or to the right of each item for horizontal ones. getItemOffsets reserves that
 * pixel beside every item, and onDraw paints a rectangle into the reserved strip, placed from each
 * child's edge plus its margin.
 */
package com.taobao.daldafen.module.im.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 设置RecyclerView Item 的分割线，支持横纵向
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private Paint mPaint;
    private int mOrientation = LinearLayoutManager.VERTICAL;
    private int mItemSize = 1;
    private Context mContext;

    static {
        ReportUtil.by(-1453405833);
    }

    /**
     * Stores the orientation first, then throws IllegalArgumentException if it is neither
     * LinearLayoutManager constant, so a bad value never reaches the paint setup.
     */
    public DividerItemDecoration(Context context, int orientation){
        this.mContext = context;
        this.mOrientation = orientation;
        if(orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL){
            throw new IllegalArgumentException(AppContext.getInstance().getContext().getString(R.string.divider_item_please_import_correct_parameters_mlayoutmanagergetorientation));
        }

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(mContext.getResources().getColor(android.R.color.darker_gray));
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if(mOrientation == LinearLayoutManager.VERTICAL){
            // Reserves mItemSize pixels under every item, the last one included.
            outRect.set(0,0,0,mItemSize);
        }else{
            outRect.set(0,0,mItemSize,0);
        }
    }

    private void drawVertical(Canvas canvas, RecyclerView parent){
        // The line spans the list's width inside its left and right padding.
        int left = parent.getPaddingLeft();
        int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts just past the child's bottom margin, inside the reserved offset. Example:
            // bottom 100 and margin 0 give a rectangle from 100 to 101.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mItemSize;

            canvas.drawRect(left, top, right, bottom, this.mPaint);
        }
    }

    private void drawHorizontal(Canvas canvas, RecyclerView parent){
        // The inset is 16 raw pixels, not density-scaled. Example: height 200 with no padding
        // draws from 16 to 184.
        int marginTop = 16;
        int top = parent.getPaddingTop() + marginTop;
        int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom() - marginTop;

        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + this.mItemSize;

            canvas.drawRect(left, top, right, bottom, this.mPaint);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // onDraw runs before the children are drawn, so the lines sit beneath the item views.
        super.onDraw(c, parent, state);
        if(mOrientation == LinearLayoutManager.VERTICAL){
            drawVertical(c,parent);
        }else{
            drawHorizontal(c,parent);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }
}
