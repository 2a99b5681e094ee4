package com.alibaba.icbu.alisupplier.common.utils.network;

/**
 * 统一数据接口
 */
public abstract class IMtopData {

    /**
     * 判断数据是否为空
     */
    public abstract boolean isDataEmpty();
}
