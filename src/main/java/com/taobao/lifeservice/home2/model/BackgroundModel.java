/*
 * Holds the look of one background: a show flag, a solid color, an image URL and style, a height
 * and a gradient. Callers check which of those parts are usable before drawing.
 */
package com.taobao.lifeservice.home2.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 背景的model
 */

public class BackgroundModel {
    //0.是否显示
    public boolean show;
    //1.颜色
    public String color;
    //2.image样式
    public String imgStyle;
    //3.imgUrl
    public String imgUrl;
    //4.高度
    public float height;
    //5.渐变的方向
    public String gradientDirection;
    //6.渐变的颜色数组
    public List<String> gradientColors = new ArrayList<>();
    //7.渐变的位置信息
    public List<Float> gradientLocations = new ArrayList<>();

    public boolean isImgValid() {
        return !TextUtils.isEmpty(imgUrl) && !TextUtils.isEmpty(imgStyle);
    }

    public boolean isGradientValid() {
        // Needs a direction and color and location lists that are non-empty and equally long. For
        // example, two colors with two locations passes, and two colors with three locations
        // fails.
        return !TextUtils.isEmpty(gradientDirection) && gradientColors.size() > 0 && gradientLocations.size() > 0 && gradientColors.size() == gradientLocations.size();
    }

    public boolean isColorValid() {
        return !TextUtils.isEmpty(color);
    }
}
