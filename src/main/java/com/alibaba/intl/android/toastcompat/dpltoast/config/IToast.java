/*
 * A toast that can be shown and cancelled, carrying its own view, text, duration, gravity, offsets
 * and margins.
 */
package com.alibaba.intl.android.toastcompat.dpltoast.config;

import android.view.View;

/**
 * 吐司接口，由显示策略创建，样式决定它的视图
 */
public interface IToast {

    void show();

    void cancel();

    void setText(CharSequence text);

    void setDuration(int duration);

    int getDuration();

    void setView(View view);

    View getView();

    void setGravity(int gravity, int xOffset, int yOffset);

    void setMargin(float horizontalMargin, float verticalMargin);
}
