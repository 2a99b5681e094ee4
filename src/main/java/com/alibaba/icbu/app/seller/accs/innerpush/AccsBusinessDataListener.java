package com.alibaba.icbu.app.seller.accs.innerpush;

import android.content.Context;

/**
 * accs业务包数据回调处理接口
 */
public interface AccsBusinessDataListener {
    /**
     * 业务包数据回调（用于不同类型的业务包数据区分各自的处理）
     *
     * @param context 上下文
     * @param serviceId 服务标识
     * @param businessData 业务包类型数据
     * @param dataId 数据id
     * @param data 原始数据包
     * @param userId 用户id
     */
    void onBusinessDataArrived(Context context, String serviceId, Object businessData, String dataId, byte[] data, String userId);
}
