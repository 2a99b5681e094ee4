/*
 * Draws a gradient border using a two-layer background instead of a stroke. Layer 0 is a rounded
 * rectangle filled with the border gradient. Layer 1 is the fill gradient, inset on every side by
 * the stroke width, so only a band of that width shows the border colors. Each setter reaches into
 * the layers by index 0 and 1 and casts them, so all of them assume the background is still the
 * LayerDrawable built in init.
 */
package com.alibaba.hermes.im.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.header.utils.ScreenUtils;

public class GradientBorderFrameLayout extends FrameLayout {

    /**
     * Four stops for the border. The fill has two equal stops, so it draws as a solid color.
     */
    private int[] mStrokeColors = {0xFF0454EE, 0xFF56A4F1, 0xFF9239FA, 0xFFFF79BF};
    private int[] mContentColors = {0xFFFFFFFF, 0xFFFFFFFF};
    /**
     * Converted from 2dp to pixels when the field is initialised, before any constructor body
     * runs.
     */
    private float mStrokeWidth = ScreenUtils.dp2px(2.0F);
    private float mRadius = 0;

    public GradientBorderFrameLayout(@NonNull Context context) {
        // Every constructor chains to the three-argument one, so init always runs and the
        // background always exists.
        this(context, null);
    }

    public GradientBorderFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientBorderFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Overwrites the 0 default with 12 times the dp1 dimension.
        mRadius = 12 * context.getResources().getDimension(R.dimen.dp1);
        GradientDrawable arc = new GradientDrawable();
        arc.setShape(GradientDrawable.RECTANGLE);
        arc.setColors(mStrokeColors);
        arc.setCornerRadius(mRadius);
        arc.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // The view has not been laid out in the constructor, so both values are 0 here. As a
        // background, the drawable is still stretched to the view's bounds.
        arc.setSize(getWidth(), getHeight());
        // 描边的渐变色方向
        arc.setOrientation(GradientDrawable.Orientation.TL_BR);
        GradientDrawable content = new GradientDrawable();
        content.setShape(GradientDrawable.RECTANGLE);
        content.setColors(mContentColors);
        content.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // The inner radius is reduced by half the stroke width. For example, a 36px radius with a
        // 6px stroke gives the fill 33px corners.
        content.setCornerRadius(mRadius - mStrokeWidth / 2);
        // 填充区域的渐变色方向
        content.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        // The cast truncates: a stroke of 5.5px insets the fill by 5px.
        InsetDrawable inset = new InsetDrawable(content, (int)mStrokeWidth);
        LayerDrawable drawable = new LayerDrawable(new Drawable[] {arc, inset});
        setBackground(drawable);
    }

    /**
     * 设置填充颜色
     * @param colors 填充的渐变颜色
     */
    public void setContentColors(int[] colors) {
        if (colors == null) {
            return;
        }
        // An empty array is ignored. The array is stored as given and applied to the fill inside
        // the inset layer.
        if (colors.length > 0) {
            mContentColors = colors;
            LayerDrawable layerDrawable = (LayerDrawable) getBackground();
            InsetDrawable drawable = (InsetDrawable) layerDrawable.getDrawable(1);
            GradientDrawable gradientDrawable = (GradientDrawable) drawable.getDrawable();
            gradientDrawable.setColors(colors);
        }
    }

    /**
     * 设置描边宽度
     * @param mStrokeWidth
     */
    public void setStrokeWidth(int mStrokeWidth) {
        // The inset is fixed once created, so the fill is wrapped again with the new stroke width.
        this.mStrokeWidth = mStrokeWidth;
        // The outer layer is reused as is. Only the fill is wrapped again.
        LayerDrawable layerDrawable = (LayerDrawable) getBackground();
        Drawable arc = layerDrawable.getDrawable(0);
        GradientDrawable content = (GradientDrawable) ((InsetDrawable) layerDrawable.getDrawable(1)).getDrawable();
        // The field is a float, so halving an odd width keeps its fraction. For example, a 3px
        // stroke takes 1.5px off the radius.
        content.setCornerRadius(mRadius - this.mStrokeWidth / 2);
        setBackground(new LayerDrawable(new Drawable[] {arc, new InsetDrawable(content, mStrokeWidth)}));
    }

    /**
     * 设置圆角半径
     * @param radius
     */
    public void setRadius(int radius) {
        // Negative values are ignored. Both layers get exactly this radius, and mRadius is updated
        // so that a later setStrokeWidth derives the inner radius from it.
        if (radius >= 0) {
            mRadius = radius;
            LayerDrawable layerDrawable = (LayerDrawable) getBackground();
            GradientDrawable arc = (GradientDrawable) layerDrawable.getDrawable(0);
            arc.setCornerRadius(radius);
            InsetDrawable drawable = (InsetDrawable) layerDrawable.getDrawable(1);
            GradientDrawable gradientDrawable = (GradientDrawable) drawable.getDrawable();
            gradientDrawable.setCornerRadius(radius);
        }
    }

    /**
     * 设置描边颜色
     * @param colors 描边的渐变颜色
     */
    public void setStrokeColors(int[] colors) {
        if (colors == null) {
            return;
        }
        // Empty arrays are ignored. Only the outer layer's gradient changes.
        if (colors.length > 0) {
            mStrokeColors = colors;
            LayerDrawable layerDrawable = (LayerDrawable) getBackground();
            GradientDrawable arc = (GradientDrawable) layerDrawable.getDrawable(0);
            arc.setColors(colors);
        }
    }
}
