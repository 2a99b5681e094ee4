package com.alibaba.icbu.alisupplier.coreapi.system.service;

/**
 * [LOG] 与日志有关的服务
 */
public interface ISysLogService extends IService {

    /**
     * Deprecated, so new callers should not rely on it.
     */
    @Deprecated
    /**
     * 反馈wxlog
     * @param extraInfo
     * @param uploadMultiFiles
     */
    void feedBackWxLog(String extraInfo, boolean uploadMultiFiles);

}
