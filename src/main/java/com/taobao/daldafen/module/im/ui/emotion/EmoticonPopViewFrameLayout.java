/*
 * Draws a white rounded speech bubble with a drop shadow and a small downward triangle, then draws
 * its children clipped to that shape. The shape is rendered into a cached ARGB_4444 bitmap on draw
 * and rebuilt only when the view's size changes. The left padding sets the inset on all sides and
 * the room for the shadow, and the bottom padding, minus that inset, sets the triangle's height.
 */
package com.taobao.daldafen.module.im.ui.emotion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import androidx.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 重绘表情大图的背景，外观是具有外阴影的，圆角的，底部带有一个小三角
 */

public class EmoticonPopViewFrameLayout extends FrameLayout {
    private Path path;
    private Paint paint;
    private Bitmap shader;

    static {
        ReportUtil.by(-1357384959);
    }

    public EmoticonPopViewFrameLayout(Context context) {
        super(context);
    }

    public EmoticonPopViewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmoticonPopViewFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void updateShader() {
        int measureWidth = getWidth();
        int measureHeight = getHeight();

        // The bitmap, and with it the path, is rebuilt only when the width or height differs from
        // the cached bitmap.
        if(shader != null && shader.getWidth() == measureWidth && shader.getHeight() == measureHeight){
            return;
        }

        if (shader != null && !shader.isRecycled()) {
            shader.recycle();
        }

        shader = Bitmap.createBitmap(measureWidth, measureHeight, Bitmap.Config.ARGB_4444);
        int padding = getPaddingLeft();

        // Example: a 300x200 view, left padding 10 and bottom padding 30 gives a path from (10,10)
        // 280 wide and 180 tall, a triangle 20 high, and a corner radius of 300/15 = 20.
        path = getPath(path, padding, padding, measureWidth - padding * 2, measureHeight - padding * 2, getPaddingBottom() - padding, measureWidth / 15);
        // The paint is built once, so the shadow radius (padding*2/3) and y offset (padding/4)
        // keep the padding seen on the first draw; padding 10 gives 6 and 2 after integer
        // division.
        if (paint == null) {
            paint = new Paint();
            paint.setShadowLayer(padding * 2 / 3, padding * 0, padding / 4, AppContext.getInstance().getContext().getResources().getColor(R.color.qn_66000000));
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setColor(Color.parseColor("#ffffff"));
        }
        Canvas mCanvas = new Canvas(shader);
        mCanvas.drawPath(path, paint);
    }

    @Override
    protected void dispatchDraw(@NonNull Canvas canvas) {
        // The children are drawn after the bubble, clipped to the same path so their content stays
        // inside it.
        updateShader();
        if(shader != null){
            canvas.drawBitmap(shader, 0, 0, null);
            canvas.clipPath(path);
        }

        canvas.save();
        super.dispatchDraw(canvas);
        canvas.restore();

    }

    /**
     *
     * @param path 创建好的Path
     * @param start_x 左边距离
     * @param start_y 顶部距离
     * @param width 宽度
     * @param height 总高度（含小三角）
     * @param triangleHeight 小三角的高度
     * @param del 圆角幅度
     * @return 重绘后的Path
     */
    private Path getPath(Path path, int start_x, int start_y, int width, int height, int triangleHeight, int del) {
        if (path == null) {
            path = new Path();
        } else {
            path.rewind();
        }

        // Half the triangle's base is two fifths of its height. With a height of 20 it is 8, so
        // the tip at (150,190) joins (142,170) and (158,170) in the example above.
        int trianlgeWidth = triangleHeight * 2 / 5;

        //三角
        path.moveTo(start_x + width /2 - trianlgeWidth,
                start_y + height - triangleHeight);
        path.lineTo(start_x + width /2,
                start_y+ height);
        path.lineTo(start_x + width /2 + trianlgeWidth,
                start_y+ height - triangleHeight);

        // The rectangle ends where the triangle starts, so the triangle hangs below the rounded
        // body.
        RectF rectF = new RectF(start_x, start_y, start_x + width, start_y
                + height - triangleHeight);

        path.addRoundRect(rectF, del, del, Path.Direction.CW);
        path.close();
        return path;
    }
}
