package com.alibaba.intl.android.toastcompat.dpltoast.config;

import com.alibaba.intl.android.toastcompat.dpltoast.style.IToastStyle;

/**
 * 一次吐司显示的参数
 */
public class ToastParams {

    /** 显示的文本 */
    public CharSequence text;

    /** 显示时长，-1 表示未指定 */
    public int duration = -1;

    /** 显示策略，为空时使用全局策略 */
    public IToastStrategy strategy;

    /** 吐司样式，为空时使用全局样式 */
    public IToastStyle<?> style;
}
