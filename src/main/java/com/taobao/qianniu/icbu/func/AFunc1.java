package com.taobao.qianniu.icbu.func;

/**
 * Description: 做一些通用操作, 没有返回值
 */
public interface AFunc1<Param> {
    /**
     * Callback that takes one value and returns nothing, so it is used only for its side effects.
     */
    void call(Param param);
}
