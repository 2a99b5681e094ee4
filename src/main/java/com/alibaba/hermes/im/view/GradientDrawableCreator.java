package com.alibaba.hermes.im.view;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;

public class GradientDrawableCreator {

    /**
     * Builds a gradient rounded rectangle with corner radius 12dp under a solid white one inset 2dp
     * on every side, so the gradient shows as a 2dp border.
     */
    public static Drawable createAIBorderDrawable(int width, int height) {
        // dp1 resolved in pixels, so this is the pixel size of one dp on this device.
        float density = SourcingBase.getInstance().getApplicationContext().getResources().getDimension(R.dimen.dp1);
        // 12dp in pixels, shared by both layers so their corners match.
        float cornerSize = density * 12;

        GradientDrawable drawableStroke = new GradientDrawable();
        drawableStroke.setShape(GradientDrawable.RECTANGLE);
        // 渐变色数组，由多个颜色值组成，例如colors = {Color.RED, Color.GREEN, Color.BLUE};
        drawableStroke.setColors(new int[]{0xFF0454EE, 0XFF56A4F1, 0XFF9239FA, 0XFFFF79BF});
        // 圆角半径
        drawableStroke.setCornerRadius(cornerSize);
        // 渐变类型，可选值有GradientDrawable.LINEAR_GRADIENT（线性渐变）、GradientDrawable.RADIAL_GRADIENT（放射状渐变）、GradientDrawable.SWEEP_GRADIENT（扫描性渐变）
        drawableStroke.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // 控件大小，可直接使用函数setSize（）来设置，这样就不需要在xml里设置了
        drawableStroke.setSize(width, height);
        // 变色的方向，默认为GradientDrawable.Orientation.LEFT_RIGHT（由左到右），这里更改为GradientDrawable.Orientation.TL_BR（由左上至右下）
        drawableStroke.setOrientation(GradientDrawable.Orientation.TL_BR);

        GradientDrawable drawableSolid = new GradientDrawable();
        drawableSolid.setShape(GradientDrawable.RECTANGLE);
        drawableSolid.setColors(new int[]{0xFFFFFFFF, 0XFFFFFFFF});
        drawableSolid.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawableSolid.setCornerRadius(cornerSize);
        drawableSolid.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);

        // The multiply applies before the cast. If dp1 is 2.75px, the inset is (int)(2.75 * 2) =
        // 5px.
        return new LayerDrawable(new Drawable[]{drawableStroke, new InsetDrawable(drawableSolid, (int)(density * 2))});
    }
}
