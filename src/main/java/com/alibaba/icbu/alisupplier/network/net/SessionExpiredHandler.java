package com.alibaba.icbu.alisupplier.network.net;

/**
 * 此接口用于处理Session过期的情况
 */
public interface SessionExpiredHandler {
    /**
     * 处理Session过期
     * @param errorCode     错误码
     * @param time          错误时间
     * @param message       错误信息
     */
    void handleSessionExpire(String errorCode, Long time,
                             String message);
}
