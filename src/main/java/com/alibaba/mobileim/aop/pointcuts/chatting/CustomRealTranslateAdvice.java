package com.alibaba.mobileim.aop.pointcuts.chatting;

/**
 * 实时翻译业务的接口
 */
public interface CustomRealTranslateAdvice {
    /**
     * Passed to requestReceiveRealTranslate, which is called on a background thread. Listener code
     * should not assume it runs on the UI thread.
     */
    interface RequestTransListener {
        public void onError(long messageId, String msg, int pos);

        /**
         * The result is keyed by messageId, the same id used by getTranslateMsg and
         * setTranslateMsgDB.
         */
        public void onTranslateFinished(long messageId, String translateMsg);

        /**
         * Takes no arguments, so it cannot tell which message succeeded. Per-message data comes
         * through onTranslateFinished.
         */
        public void onTranslateSuccess();
    }

    /**
     * @return 当前实时消息翻译开关的状态
     */
    boolean isReceiveTranslationEnable();

    /**
     * 设置当前实时消息翻译开关的状态
     *
     * @param value
     */
    void setReceiveTranslationEnable(boolean value);

    /**
     * 获取消息翻译信息
     * called on ui thread
     *
     * @param messageId
     * @return 翻译结果，翻译结果有效才返回
     */
    String getTranslateMsg(long messageId);

    /**
     * 消息的翻译结果保存在数据库中，对于新增的实时消息翻译信息进行保存
     *
     * @param messageId
     * @param translateMsg 翻译结果
     */
    void setTranslateMsgDB(long messageId, String translateMsg);

    /**
     * 是否针对单条消息支持实时翻译
     *
     * @return true：支持
     * false：不支持
     */
    boolean isSingleTranslateEnable();

    /**
     * 单条消息实时翻译成功
     */
    void onSingleRealTranslateSuccess();

    /**
     * 拿到消息后区别对待翻译和非翻译消息
     * called on background thread
     *
     * @param sourceMsg   待翻译的消息
     * @param messageId
     * @param serviceId
     * @param isSend      true:点击单条翻译按钮
     *                    false:消息翻译开关自动调用
     * @param requestTransListener sdk上调的监听，监听翻译情况
     */
    void requestReceiveRealTranslate(String sourceMsg, long messageId, String serviceId, boolean isSend, RequestTransListener requestTransListener);

    /**
     * 翻译结束是否弹出toast，默认弹出，返回false，不弹出
     * called on ui thread
     *
     * @return true 弹
     * false 不弹
     */
    boolean isRealTransNotice();

    /**
     * 检查当前消息是否需要翻译
     * called on ui thread
     *
     * @param messageId
     * @return
     */
    boolean checkIfMsgNeedTranslate(long messageId);
}
