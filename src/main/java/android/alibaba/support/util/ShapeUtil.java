/*
 * Builds a solid-colour rectangle drawable with equally rounded corners, a new instance on each
 * call, so changing one returned drawable leaves the others unchanged.
 */
package android.alibaba.support.util;

import android.graphics.drawable.GradientDrawable;

/**
 * 代码生成的形状图
 */
public final class ShapeUtil {

    private ShapeUtil() {
    }

    /**
     * 纯色圆角矩形
     *
     * @param color  ARGB 颜色
     * @param radius 圆角半径（像素）
     */
    public static GradientDrawable generateCornerShapeDrawable(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
