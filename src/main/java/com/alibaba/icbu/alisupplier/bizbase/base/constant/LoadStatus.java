package com.alibaba.icbu.alisupplier.bizbase.base.constant;

/**
 * 将可能的联网动画状态抽象为5种：
 * loading / fail / no net / no data / show data
 */
public enum LoadStatus {
    /**
     * FINISH stands for data shown, NO_RESULT for a load that returned nothing.
     */
    LOADING,
    FAILED,
    NO_RESULT,
    FINISH,
    NO_NETWORK
}
