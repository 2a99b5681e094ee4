/*
 * Converts a tap point in screen pixels into render-surface coordinates by scaling along one axis
 * and centering along the other. Returns the point and the render size as JSON.
 */
package com.alibaba.icbu.alisupplier.alivepush.util;

import com.alibaba.fastjson.JSONObject;

public class CoordinateConvertUtil {
    //显示在屏幕上的点击位置
    public static JSONObject convert(double pointX, double pointY, double renderWidth, double renderHeight, int screenWidth, int screenHeight) {
        double x = 0;
        double y = 0;
        double preview_h_vs_render_ratio = renderHeight / renderWidth;
        double preview_r_vs_windows_h_rw = (double) screenHeight / screenWidth;
        // Example: render 720x1280 on screen 1080x1920 gives equal ratios, so this branch runs.
        // ratio is 1280/1920, offset is (720-720)*0.5 = 0, and a tap at (540,960) maps to
        // (360,640).
        if (preview_h_vs_render_ratio >= preview_r_vs_windows_h_rw) {
            double ratio = renderHeight / screenHeight;
            x = pointX * ratio - (screenWidth * renderHeight / screenHeight - renderWidth) * 0.5;
            y = ratio * pointY;
        } else {
            // Here the screen height is expressed in render units through the width, and half the
            // vertical overhang is subtracted from y.
            double previewHeight = renderWidth * screenHeight / screenWidth;
            double ratio = previewHeight / screenHeight;
            x = pointX * ratio;
            y = ratio * pointY - (previewHeight - renderHeight) * 0.5;
        }
        JSONObject result = new JSONObject();
        result.put("pointX",x);
        result.put("pointY",y);
        // The returned preview size is the render size as passed in, not a scaled screen size.
        result.put("previewHeight",renderHeight);
        result.put("previewWidth",renderWidth);
        return result;
    }
}
