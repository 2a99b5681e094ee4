/*
 * Switches a TextView between regular and synthetic bold by toggling fake bold on its paint, which
 * keeps the current typeface.
 */
package com.alibaba.icbu.app.seller.ui;

import android.widget.TextView;

public class UISettingUtil {
    /**
     * 字体为常规字体
     */
    public static final int TEXT_NORMAL = 0;
    /**
     * 字体为粗体
     */
    public static final int TEXT_BOLD   = 1;

    /**
     * 设置字体样式
     *
     * @param textView 将要设置一般的文本框
     * @param style 字体样式 TEXT_NORMAL | TEXT_BOLD
     */
    public static void setFontStyle(TextView textView, int style) {


        // Values other than the two constants leave the paint unchanged.
        if (style == TEXT_BOLD) {
            textView.getPaint().setFakeBoldText(true);
        } else if (style == TEXT_NORMAL) {
                textView.getPaint().setFakeBoldText(false);
        }
    }
}
