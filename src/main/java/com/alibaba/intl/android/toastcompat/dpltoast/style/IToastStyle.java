/*
 * Supplies a toast's view and its placement (gravity, x and y offsets, margins), which are read
 * when a toast is created.
 */
package com.alibaba.intl.android.toastcompat.dpltoast.style;

import android.content.Context;
import android.view.View;

/**
 * 吐司样式：创建视图并给出显示位置
 */
public interface IToastStyle<V extends View> {

    V createView(Context context);

    int getGravity();

    void setGravity(int gravity);

    int getXOffset();

    int getYOffset();

    void setYOffset(int yOffset);

    float getHorizontalMargin();

    float getVerticalMargin();
}
