package com.taobao.monitor.impl.data.calculator;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.monitor.impl.common.PageVisibleAlgorithm;
import com.taobao.monitor.impl.processor.custom.Page;

/**
 * 可见比例算法计算器的工厂类
 */
public interface ICalculatorFactory {
    /**
     * 创建算法计算类
     * @param page 页面
     * @param pageName 页面名
     * @param container 参与计算的容器view
     * @param rootView 页面根布局
     * @return 可见比例算法计算器
     */
    ICalculator createCalculator(Page page, @Nullable String pageName, View container, View rootView);

    /**
     * 创建指定的算法计算类
     * @param page 页面
     * @param algorithm 指定的算法
     * @param pageName 页面名
     * @param container 参与计算的容器view
     * @param rootView 页面根布局
     * @return 可见比例算法计算器
     */
    ICalculator createSpecifiedCalculator(Page page, @NonNull PageVisibleAlgorithm algorithm, @NonNull String pageName, View container, View rootView);
}
