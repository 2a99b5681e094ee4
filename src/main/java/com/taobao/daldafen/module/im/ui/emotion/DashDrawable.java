package com.taobao.daldafen.module.im.ui.emotion;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * dash line
 * <h1>该 Drawable 可用在在 ListView 的分隔线</h1>
 * <ul>
 * <li>dash on 表示划线长度</li>
 * <li>dash off 表示每条划线中间间隔长度</li>
 * </ul>
 * <h3>示例</h3>
 * <p>
 * Usage:
 * <pre>
 *DashDrawable drawable = new DashDrawable(0xFF000000, 2, 5, 20);
 *listView.setDivider(drawable);
 *listView.setDividerHeight(1);
 * </pre>
 */
class DashDrawable extends Drawable {
    private Paint paint;
    private Path linePath;
    private int lastY;
    private int strokeWidth;

    static {
        ReportUtil.by(-87216854);
    }

    /**
     * @param color     颜色 类似于 0xff666666
     * @param width     该数值是决定垂直方向渲染出来之后的高度
     * @param dashOn    虚线的线的长度
     * @param dashInval 虚线间隔的长度
     */
    public DashDrawable(int color, int width, int dashOn, int dashInval) {
        this.strokeWidth = width;

        // 定义画笔
        paint = new Paint();
        paint.setColor(color);
        // The stroke width sets the rendered height of the line.
        paint.setStrokeWidth(width);
        paint.setStyle(Paint.Style.STROKE);// 描边样式，配合 lineTo 画线
        // The intervals are {dash length, gap length}, with a phase of 0.
        paint.setPathEffect(new DashPathEffect(new float[]{dashOn, dashInval}, 0));
    }

    @Override
    public int getOpacity() {
        // Opacity is derived only from the paint's alpha.
        if (paint.getAlpha() == 0)
            return PixelFormat.TRANSPARENT;
        else if (paint.getAlpha() == 255)
            return PixelFormat.OPAQUE;
        else
            return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Centers the stroke vertically. For example, a height of 10 with a width of 2 gives y =
        // 4.
        int newY = (bounds.height() - strokeWidth) / 2;

        // The line's length is fixed by the width of the first bounds. Later bounds changes only
        // shift the line vertically by the change in y.
        if (linePath == null) {
            linePath = new Path();
            linePath.moveTo(0, newY);
            linePath.lineTo(bounds.width(), newY);

            lastY = newY;
        } else {
            // 线已创建，仅按垂直位置的变化平移
            linePath.offset(0, newY - lastY);

            lastY = newY;
        }
    }

    public void draw(Canvas canvas) {
        // Bounds must be set before drawing, because linePath is only created in onBoundsChange.
        canvas.drawPath(linePath, paint);
    }

    /**
     * 设置透明值(0-255)
     */
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);

        invalidateSelf();
    }

    /**
     * 设置画笔颜色色值(ColorFilter)
     */
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);

        invalidateSelf();
    }
}
