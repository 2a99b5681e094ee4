package com.alibaba.icbu.privetec.interfaces;

import android.util.Pair;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Implemented outside this package to supply app-specific behaviour: network requests, routing,
 * language, server time and peer display info. isBuyerApp picks the buyer or seller side.
 */
public interface IPriveTecBridge {
    /**
     * Event codes passed as the first argument of onEvent; each value must stay distinct.
     */
    int EVENT_CALL_CANCELED = 2;
    int EVENT_ANSWER_PAGE_START = 1;

    /**
     * 是否开启接听页面点击事件
     */
    boolean enableAnswerWaitingCardClick();

    /**
     * 处理事件
     *
     * @param event     事件类型
     * @param paramJson 参数
     */
    void onEvent(int event, String paramJson);

    /**
     * 是否是买家
     *
     * @return true为买家，false为卖家
     */
    boolean isBuyerApp();

    /**
     * 发起mtop请求
     *
     * @param api      api
     * @param bean     请求体
     * @param callback 回调
     */
    void doAsyncMtopRequest(String api, IMTOPDataObject bean, IMtopBridgeResult callback);

    /**
     * 获取版本名称（带平台）
     *
     * @return 版本名称
     */
    String getVersionCode();

    /**
     * 获取语言
     *
     * @return 语言
     */
    String getLanguage();

    /**
     * 处理scheme跳转
     *
     * @param url scheme路由
     */
    void jump(String url);

    @Deprecated
    void toChatPage(String s, String s1);

    /**
     * @return 返回服务器时间戳（毫秒）
     */
    long getServerTimestampMills();

    /**
     * 获取接听方名称和头像（主要给接听页面的静态信息使用）
     *
     * @param accountId 接听方ID
     * @param topic     前缀
     * @return pair 接听方名称和头像
     */
    Pair<String, String> getTargetNameAndAvatar(String accountId, String topic);
}
