package com.alibaba.icbu.alisupplier.coreapi.system.service;

import android.os.Bundle;
import android.util.Pair;

/**
 * [MPS] 消息通道管理服务
 *
 */
public interface ISysMCService extends IService {

    /**
     * 切换通道
     */
    void switchChannel();

    /**
     * 诊断推送
     *
     * @return 返回推送诊断结果
     */
    Pair<long[], long[]> diagnose();

    /**
     * 是否处于小米推送模式
     * @return true表示启用，false表示未启用
     */
    boolean isMiPushMode();
    /**
     * 用户关闭小米推送
     * @return true表示关闭，false表示未关闭
     */
    boolean isUserForceDisableMiPush();

    /**
     * 消息通道调试前 鉴权
     */
    void postInvalidatedEvent(String event);

    /**
     * 更新推送模式
     * @param mode
     */
    void updatePushMode(int mode, int from);


    /**
     * 消息处理
     *
     * @param bundle
     */
    void processMessage(Bundle bundle);


}
