/*
 * Sets view backgrounds from a BackgroundModel by choosing one source: a remote image, a linear
 * gradient, or a solid color. Image loads go through ImageUtil and are applied later in the
 * success callback. In repeat mode the bitmap is tiled after it is set, and API-level checks
 * choose between setBackground and setBackgroundDrawable.
 */
package com.taobao.lifeservice.home2.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.lifeservice.home2.model.BackgroundModel;
import com.taobao.lifeservice.home2.view.LinearGradientDrawable;
import com.taobao.tao.log.TLog;

public class ViewUtil {

    public static final String REPEAT = "Repeat";
    public static final String STRETCH = "Stretch";

    /**
     * Only the exact string "Repeat" gives repeat mode; null or any other value falls back to
     * stretch.
     */
    public static ImgFillMode convertFillMode(String mode) {
        if (REPEAT.equals(mode)) {
            return ImgFillMode.MODE_REPEAT;
        } else {
            return ImgFillMode.MODE_STRETCH;
        }
    }

    /**
     * 对View添加矩形渐变背景
     * @param view
     * @param gradientColors
     * @param positions
     * @return
     */
    public static View addGradientBackground(View view
            , int[] gradientColors
            , float[] positions
            , LinearGradientDrawable.Orientation gradientDirection) {
        // Colors and positions pair up by index. A length mismatch is logged and the view is
        // returned with its background unchanged.
        if (gradientColors.length != positions.length) {
            TLog.loge("daojia", "addGradientBackground 失败,参数中 colors 与 positions 必须大小一致");
            return view;
        }
        Drawable drawable = new LinearGradientDrawable();
        ((LinearGradientDrawable)drawable).setOrientation(gradientDirection);
        ((LinearGradientDrawable)drawable).setGradientColors(gradientColors);
        ((LinearGradientDrawable)drawable).setPositions(positions);
        // setBackground exists from API 16; this check sends API 16 itself down the older
        // setBackgroundDrawable path too.
        if (Build.VERSION.SDK_INT > 16) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
        return view;
    }

    /**
     * @param view
     * @param mode
     */
    public static View addImgBackground(View view, BitmapDrawable drawable, ImgFillMode mode) {
        if (Build.VERSION.SDK_INT > 16) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }

        // Stretch keeps the drawable's default scaling; repeat switches the freshly set bitmap to
        // tiling.
        switch (mode) {
            case MODE_STRETCH:
                break;
            case MODE_REPEAT:
                fixBackgroundRepeat(view);
                break;
            default:
                break;
        }
        return view;
    }

    public static View setViewSize(Context context, View view, float dopW, float dopH) {
        // The view must already have layout params, or this dereferences null. Sizes are converted
        // from dp to px for this context.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = DensityUtil.dip2px(context, dopW);
        layoutParams.height = DensityUtil.dip2px(context, dopH);
        view.setLayoutParams(layoutParams);
        return view;
    }

    public static void setViewBackground(final View view, final BackgroundModel model) {
        // Checks run in order (image, then gradient, then color), so only the first valid source
        // is applied. A failed image load leaves the background untouched.
        if (model.isImgValid()) {
            ImageUtil.loadImage(model.imgUrl, new ImageUtil.LoadSuccessListener() {
                @Override
                public void onSuccess(BitmapDrawable bitmapDrawable) {
                    ViewUtil.addImgBackground(view, bitmapDrawable, ViewUtil.convertFillMode(model.imgStyle));
                }
            });
        } else if (model.isGradientValid()) {
            int gradientColorSize = model.gradientColors.size();
            int[] gradientColors = new int[gradientColorSize];
            int gradientLocationSize = model.gradientLocations.size();
            float[] gradientLocations = new float[gradientLocationSize];

            // Each array is sized by its own list, so unequal lists (e.g. 3 colors, 2 locations)
            // give arrays of lengths 3 and 2, and addGradientBackground then refuses them.
            for (int i = 0; i < gradientColorSize && i < gradientLocationSize; i ++) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // such as one without a leading '#' or a known color name.
                gradientColors[i] = Color.parseColor(model.gradientColors.get(i));
                gradientLocations[i] = model.gradientLocations.get(i).floatValue();
            }

            ViewUtil.addGradientBackground(view, gradientColors, gradientLocations,
                    LinearGradientDrawable.getOrientation(model.gradientDirection));
        } else if (model.isColorValid()) {
            view.setBackgroundColor(Color.parseColor(model.color));
        }
    }

    /**
     * 处理背景图的拉伸重复情形
     * @param view
     */
    public static void fixBackgroundRepeat(View view) {
        Drawable bg = view.getBackground();
        if (null != bg) {
            if(bg instanceof BitmapDrawable) {
                BitmapDrawable bmp = (BitmapDrawable) bg;
                bmp.mutate(); // make sure that we aren't sharing state anymore
                // Tiles the bitmap in both directions instead of stretching it over the view.
                bmp.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }
        }
    }

    /**
     * Background image fill mode taken from the model's imgStyle through convertFillMode.
     */
    public enum ImgFillMode {
        MODE_STRETCH, MODE_REPEAT
    }
}
