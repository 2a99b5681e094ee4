package com.alibaba.icbu.alisupplier.bizbase.base.ui.base;

/**
 * fragment 返回键监听
 *
 */
public interface FragmentOnBackPressListener {
    /**
     * 返回触发时调用
     * @return
     */
    boolean onBackPressed();
}
