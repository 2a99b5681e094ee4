/*
 * Custom Android view that draws a row of rounded-rectangle page dots, with the selected page's
 * dot using its own size and color. initIndicator builds a list of dot positions, sizes and colors
 * from the current settings, and onDraw only paints that list. updateScrollProgress rewrites the
 * same list during a page change, resizing the current dot and the neighbour being scrolled
 * toward. Setters only store values, so nothing changes on screen until one of these two methods
 * recomputes the list.
 */
package com.alibaba.intl.android.freeblock.ext.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * updateScrollProgress
 * initIndicator
 *
 */
public class DXALICardPageIndicatorView extends View {

    private Paint paint;
    private RectF rectF = new RectF();

    /**
     * This and the sizes below go straight into canvas coordinates, so they are pixel values.
     */
    private float itemCornerRadius = 2;

    private float itemWidth = 4;
    private float itemHeight = 4;

    private float itemSelectedWidth = 12;
    private float itemSelectedHeight = 4;

    private float itemMargin = 4;

    /**
     * Both colors default to opaque white, so selection shows only by size until a caller sets a
     * different color.
     */
    private int itemSelectedColor = 0xFFFFFFFF;
    private int itemUnselectedColor = 0xFFFFFFFF;

    private int pageCount = 0;
    private int pageIndex = 0;

    // 内部存储预计算的圆点信息（坐标、大小等）
    public static class DotInfo {
        float x;
        float y;
        float width;
        float height;
        int color;

        private DotInfo() {
        }
    }

    /**
     * After initIndicator this holds one entry per page, and onDraw paints exactly this list.
     */
    private List<DotInfo> dotList = new ArrayList<>();

    public DXALICardPageIndicatorView(Context context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setItemCornerRadius(float itemCornerRadius) {
        this.itemCornerRadius = itemCornerRadius;
    }

    public void setItemHeight(float itemHeight) {
        this.itemHeight = itemHeight;
    }

    public void setItemMargin(float itemMargin) {
        this.itemMargin = itemMargin;
    }

    public void setItemSelectedColor(int itemSelectedColor) {
        this.itemSelectedColor = itemSelectedColor;
    }

    public void setItemSelectedHeight(float itemSelectedHeight) {
        this.itemSelectedHeight = itemSelectedHeight;
    }

    public void setItemSelectedWidth(float itemSelectedWidth) {
        this.itemSelectedWidth = itemSelectedWidth;
    }

    public void setItemUnselectedColor(int itemUnselectedColor) {
        this.itemUnselectedColor = itemUnselectedColor;
    }

    public void setItemWidth(float itemWidth) {
        this.itemWidth = itemWidth;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    // 公开刷新方法
    public void initIndicator() {
        dotList.clear();
        // A zero or negative count clears the dots and still invalidates, so old dots disappear.
        if (pageCount <= 0) {
            invalidate();
            return;
        }
        float offsetX = 0;
        float maxHeight = Math.max(itemSelectedHeight, itemHeight);
        for (int i = 0; i < pageCount; i++) {
            boolean selected = (i == pageIndex);
            DotInfo dot = new DotInfo();
            dot.width = selected ? itemSelectedWidth : itemWidth;
            dot.height = selected ? itemSelectedHeight : itemHeight;
            dot.color = selected ? itemSelectedColor : itemUnselectedColor;
            dot.y = (maxHeight - dot.height) / 2.0f;
            dot.x = offsetX;
            dotList.add(dot);
            // With the defaults, pageCount 3 and pageIndex 1 give x = 0, 8 and 24 for widths 4, 12
            // and 4, because each step adds the dot width plus the margin of 4.
            offsetX += dot.width + itemMargin;
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (DotInfo dot : dotList) {
            paint.setColor(dot.color);
            rectF.set(dot.x, dot.y, dot.x + dot.width, dot.y + dot.height);
            canvas.drawRoundRect(rectF, itemCornerRadius, itemCornerRadius, paint);
        }
    }

    /**
     * 滑动进度更新方法
     */
    public void updateScrollProgress(float progress) {
        if (pageCount <= 0) {
            return;
        }

        // Progress is clamped to [0, pageCount - 1]; with 3 pages, -0.5 becomes 0 and 2.7 becomes
        // 2.
        float currentProgress = Math.min(progress, pageCount - 1);
        currentProgress = Math.max(0, currentProgress); // 下限为 0

        float d = 0;
        int p = 0;

        // With no dots yet, this call only builds them at the resting pageIndex, and the given
        // progress is not applied.
        if (dotList.isEmpty()) {
            initIndicator(); // 首次无数据时先初始化
            return;
        }

        // p is the neighbour being moved toward and d the distance from pageIndex. With pageIndex
        // 1, progress 1.25 gives p 2 and d 0.25, and 0.6 gives p 0 and d 0.4; equal values keep p
        // at pageIndex and d at 0.
        if (currentProgress > (float) pageIndex) {
            p = pageIndex + 1;
            d = currentProgress - (float) pageIndex;
        } else if (currentProgress < (float) pageIndex) {
            p = pageIndex - 1;
            d = (float) pageIndex - currentProgress;
        } else {
            p = pageIndex;
        }

        float maxSelHeight = Math.max(itemSelectedHeight, itemHeight);
        float offset = 0;

        // If pageCount changed without a call to initIndicator, the list no longer matches and the
        // update is dropped without a redraw.
        if (dotList.size() != pageCount) {
            return;
        }

        for (int idx = 0; idx < pageCount; idx++) {
            DotInfo dot = dotList.get(idx);
            int newColor;
            float newWidth;
            float newHeight;

            // 边界场景计算
            if (idx == pageIndex && idx == p) {
                newWidth = itemSelectedWidth;
                newHeight = itemSelectedHeight;
                newColor = itemSelectedColor;
            } else if (idx == pageIndex) {
                // The current dot shrinks toward the unselected size by d: with the defaults and d
                // 0.25, its width is 12 - 8 * 0.25 = 10.
                newWidth = itemSelectedWidth + (itemWidth - itemSelectedWidth) * d;
                newHeight = itemSelectedHeight + (itemHeight - itemSelectedHeight) * d;
                newColor = interpolateColor(itemSelectedColor, itemUnselectedColor, d);
            } else if (idx == p) {
                // The target dot grows by the same fraction, to 4 + 8 * 0.25 = 6, so here the two
                // widths sum to 16, as at rest.
                newWidth = itemWidth + (itemSelectedWidth - itemWidth) * d;
                newHeight = itemHeight + (itemSelectedHeight - itemHeight) * d;
                newColor = interpolateColor(itemUnselectedColor, itemSelectedColor, d);
            } else {
                newWidth = itemWidth;
                newHeight = itemHeight;
                newColor = itemUnselectedColor;
            }

            // 更新预计算信息
            dot.width = newWidth;
            dot.height = newHeight;
            // Positions are recomputed from zero on each pass, so later dots shift as the two
            // active dots resize.
            dot.y = (maxSelHeight - newHeight) / 2.0f;
            dot.x = offset;
            dot.color = newColor;

            offset += newWidth + itemMargin;
        }

        invalidate();
    }
    /**
     * Interpolates each ARGB channel linearly and truncates toward zero: halfway from 0xFF000000
     * to 0xFFFFFFFF, red is 255 * 0.5 = 127.5, stored as 127.
     */
    private int interpolateColor(int color1, int color2, float factor) {
        // Masking with 0xFF after the shift keeps alpha within 0 to 255, even though >> copies the
        // sign bit of an opaque color.
        int a1 = (color1 >> 24) & 0xFF;
        int r1 = (color1 >> 16) & 0xFF;
        int g1 = (color1 >> 8) & 0xFF;
        int b1 = color1 & 0xFF;

        int a2 = (color2 >> 24) & 0xFF;
        int r2 = (color2 >> 16) & 0xFF;
        int g2 = (color2 >> 8) & 0xFF;
        int b2 = color2 & 0xFF;

        int a = (int) (a1 + (a2 - a1) * factor);
        int r = (int) (r1 + (r2 - r1) * factor);
        int g = (int) (g1 + (g2 - g1) * factor);
        int b = (int) (b1 + (b2 - b1) * factor);

        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
