package com.alibaba.intl.android.toastcompat.dpltoast.config;

import android.app.Application;

import com.alibaba.intl.android.toastcompat.dpltoast.style.IToastStyle;

/**
 * 吐司显示策略
 */
public interface IToastStrategy {

    /**
     * 注册前台 Activity 的监听
     */
    void initForegroundActivityManager(Application application);

    /**
     * 按样式创建吐司
     */
    IToast createToast(IToastStyle<?> style);

    /**
     * 显示吐司
     */
    void showToast(ToastParams params);

    /**
     * 取消正在显示的吐司
     */
    void cancelToast();
}
