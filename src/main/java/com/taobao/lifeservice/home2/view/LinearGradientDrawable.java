/*
 * Fills its bounds with a linear gradient whose direction is set by an Orientation. getOrientation
 * maps the short string codes to that enum. The setters supply the orientation, the colors and
 * optional stop positions, and draw reads whatever values they hold at that moment. Each draw
 * picks start and end points on the current bounds, builds a new LinearGradient and fills the
 * bounds rectangle with it.
 */
package com.taobao.lifeservice.home2.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class LinearGradientDrawable extends Drawable {

    /**
     * 方向
     */
    public static final String B_T = "B_T"; // 下 到 上
    public static final String T_B = "T_B"; // 上 到 下
    public static final String L_R = "L_R"; // 左 到 右
    public static final String R_L = "R_L"; // 右 到 左
    public static final String BL_TR = "BL_TR"; // 左下 到 右上
    public static final String BR_TL = "BR_TL"; // 右下 到 左上
    public static final String TL_BR = "TL_BR"; // 左上 到 右下
    public static final String TR_BL = "TR_BL"; // 右上 到 左下

    public enum Orientation {
        TOP_BOTTOM, // 上 到 下
        TR_BL, // 右上 到 左下
        RIGHT_LEFT, // 右 到 左
        BR_TL, // 右下 到 左上
        BOTTOM_TOP, // 下 到 上
        BL_TR, // 左下 到 右上
        LEFT_RIGHT,// 左 到 右
        TL_BR // 左上 到 右下
    }

    ;

    /**
     * Selects which edges or corners draw uses as the start and end of the gradient.
     */
    private Orientation mOrientation;

    /**
     * Passed straight to LinearGradient, which needs at least two colors.
     */
    private int[] mGradientColors;

    public static Orientation getOrientation(String value) {
        // Any unrecognized code, including null, falls through to LEFT_RIGHT, as does L_R itself.
        Orientation orientation = Orientation.LEFT_RIGHT;
        if (B_T.equals(value)) {
            orientation = Orientation.BOTTOM_TOP;
        } else if (T_B.equals(value)) {
            orientation = Orientation.TOP_BOTTOM;
        } else if (BL_TR.equals(value)) {
            orientation = Orientation.BL_TR;
        } else if (BR_TL.equals(value)) {
            orientation = Orientation.BR_TL;
        } else if (TL_BR.equals(value)) {
            orientation = Orientation.TL_BR;
        } else if (TR_BL.equals(value)) {
            orientation = Orientation.TR_BL;
        } else if (R_L.equals(value)) {
            orientation = Orientation.RIGHT_LEFT;
        }
        return orientation;
    }

    public void setOrientation(Orientation mOrientation) {
        this.mOrientation = mOrientation;
    }

    public void setGradientColors(int[] gradientColors) {
        this.mGradientColors = gradientColors;
    }

    /**
     * Null positions spread the colors evenly; otherwise each color is paired with a position from
     * 0 to 1, and the array must match the colors in length.
     */
    public void setPositions(float[] positions) {
        this.mPositions = positions;
    }

    private float[] mPositions;

    @Override
    public void draw(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        RectF rectF = new RectF(getBounds());
        float x0 = 0, y0 = 0, x1 = 0, y1 = 0;
        // Horizontal cases keep y on the top edge and vertical cases keep x on the left edge,
        // since only the axis of change matters. For bounds 0,0,100,50, TL_BR runs from (0,0) to
        // (100,50) and RIGHT_LEFT runs from (100,0) to (0,0).
        switch (mOrientation) {
            case TOP_BOTTOM:
                x0 = rectF.left;
                y0 = rectF.top;
                x1 = rectF.left;
                y1 = rectF.bottom;
                break;
            case TR_BL:
                x0 = rectF.right;
                y0 = rectF.top;
                x1 = rectF.left;
                y1 = rectF.bottom;
                break;
            case RIGHT_LEFT:
                x0 = rectF.right;
                y0 = rectF.top;
                x1 = rectF.left;
                y1 = rectF.top;
                break;
            case BR_TL:
                x0 = rectF.right;
                y0 = rectF.bottom;
                x1 = rectF.left;
                y1 = rectF.top;
                break;
            case BOTTOM_TOP:
                x0 = rectF.left;
                y0 = rectF.bottom;
                x1 = rectF.left;
                y1 = rectF.top;
                break;
            case BL_TR:
                x0 = rectF.left;
                y0 = rectF.bottom;
                x1 = rectF.right;
                y1 = rectF.top;
                break;
            case LEFT_RIGHT:
                x0 = rectF.left;
                y0 = rectF.top;
                x1 = rectF.right;
                y1 = rectF.top;
                break;
            case TL_BR:
                x0 = rectF.left;
                y0 = rectF.top;
                x1 = rectF.right;
                y1 = rectF.bottom;
                break;
            // The eight enum values are all handled above; this branch reuses the TL_BR points.
            default:
                x0 = rectF.left;
                y0 = rectF.top;
                x1 = rectF.right;
                y1 = rectF.bottom;
        }
        // CLAMP holds the first and last colors beyond the two endpoints.
        LinearGradient gradient = new LinearGradient(x0, y0, x1, y1, mGradientColors, mPositions, Shader.TileMode.CLAMP);

        paint.setShader(gradient);
        canvas.drawRect(getBounds(), paint);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }

}
