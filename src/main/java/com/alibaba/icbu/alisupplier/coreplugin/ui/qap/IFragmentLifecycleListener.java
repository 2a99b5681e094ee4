/*
 * Declares the callbacks a listener gets for each step of a fragment's lifecycle. It also has two
 * callbacks that report a view built from the fragment and a refresh of that view, each tagged
 * with the view's class name.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.qap;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * 监听Fragment的各个生命周期行为
 */
public interface IFragmentLifecycleListener {

    void onFragmentCreate(Bundle savedInstanceState);

    void onFragmentStart();

    void onFragmentCreateView(ViewGroup container, Bundle savedInstanceState);

    void onFragmentResume();

    void onFragmentPause();

    void onFragmentStop();

    void onFragmentDestroy();

    /**
     * 从Fragment实例化出的View
     * @param viewClass QAP中实现的BizActivity的类型
     */
    void onViewCreate(View view, String viewClass);

    void onFragmentHiddenChanged(boolean show);

    /**
     * QAPView刷新事件通知
     * @param viewClass QAP中实现的BizActivity的类型
     */
    void onViewRefresh(String viewClass);
}
