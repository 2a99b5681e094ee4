package com.alibaba.icbu.alisupplier.poplayer.view.handler

import com.alibaba.poplayer.trigger.HuDongPopRequest

/**
 * 用于处理 PopLayer 展示逻辑的分发
 */
interface IPopLayerNativeDispatcher {
    /**
     * @return 返回是否拦截事件
     */
    fun handleEvent(popRequest: HuDongPopRequest?, callback: IPopLayerNativeCallback?): Boolean
}
