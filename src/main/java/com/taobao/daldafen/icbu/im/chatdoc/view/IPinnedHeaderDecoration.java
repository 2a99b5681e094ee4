package com.taobao.daldafen.icbu.im.chatdoc.view;

import android.graphics.Rect;

public interface IPinnedHeaderDecoration {

    /**
     * 获取顶部标签的位置
     * @return 顶部标签所在位置
     */
    int getPinnedHeaderPosition();

    /**
     * 获取顶部标签区域矩形
     * @return 标签区域矩形
     */
    Rect getPinnedHeaderRect();
}
