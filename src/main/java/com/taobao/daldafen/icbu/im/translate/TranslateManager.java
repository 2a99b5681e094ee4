/*
 * Declares the contract for chat translation. Per-account flags come in get/set pairs. One target
 * account is recorded as the reference for the rest. Remote translate and detect requests report
 * through an IRemoteBaseListener rather than a return value. Two sub-managers split the work:
 * AssistantManager covers input-side translation settings and notifies
 * AssistantStateChangeListener, while ReceiveTranslateManager covers incoming-message translation,
 * per-message results keyed by long message id and ReceiveStateChangeListener notifications.
 */
package com.taobao.daldafen.icbu.im.translate;

import android.alibaba.support.func.AFunc1;

import androidx.core.util.Pair;

import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.taobao.daldafen.icbu.im.translate.control.callback.IReceiveSingleTransCallback;
import com.taobao.daldafen.icbu.im.translate.model.InputLanguageConfig;
import com.taobao.daldafen.icbu.im.translate.model.LanguageModel;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

public interface TranslateManager {

    /**
     * The disclaimer, send-notice and receive-notice flags each pair a getter with a setter that
     * takes the Account the flag belongs to.
     */
    boolean isDisclaimer(Account account);

    void setDisclaimer(Account account, boolean istDisclaimer);

    boolean isTransSendNotice(Account account);

    void setTransSendNotice(Account account,boolean istDisclaimer);


    boolean isTransReceiveNotice(Account account);


    void setTransReceiveNotice(Account account, boolean istDisclaimer);
    /**
     * 初始化时候登记目标帐号信息，后面帐号的切换都根据targetAccount的切换而切换
     */
    void setTargetAccountInfoFromUserId(String targetAccount);

    String getLanguageText(String languageText);
    /**
     * 获取当前设置目标账号
     */
    Account getTargetAccountInfo();

    /**
     * 拉取 account对应会话账号的翻译配置
     */
    void fetchAccountInfoTransalteConfig(Account account);

    void readSupportLanguage();

    void updateSupportLanguage();

    /**
     * The result does not come back as a return value; it arrives asynchronously through the
     * supplied listener.
     */
    void requestTranslateText(String from,String to, String inputStr, IRemoteBaseListener mtopBusinessListener);

    void requestDetectText(String inputStr,IRemoteBaseListener mtopBusinessListener);
    /**
     * 小助手功能模块
     */
    AssistantManager getAssistantTranslateManager();
    /**
     * 接收翻译模块
     */
    ReceiveTranslateManager getReceiveTranslateManager();
    /**
     * 设置灰度开关 状态
     */
    void setGrayScale(Account account, boolean state);

    /**
     * 用于判断会话中灰度开关相关模块的状态
     *
     * @return true：灰度开关为true；false：灰度开关为false.
     */
    boolean isGrayScale(String userId);

    /**
     * Registered listeners are removed through the matching remove method; language configs are
     * exchanged as a Pair of from and to LanguageModel.
     */
    interface AssistantManager {
        /**
         * 添加assistant状态改变监听器
         */
        void addAssistantStateChangeListener(AssistantStateChangeListener mAssistantStateChangeListener);

        /**
         * 去除assistant状态改变监听器
         */
        void removeAssistantStateChangeListener(AssistantStateChangeListener mAssistantStateChangeListener);

        /**
         * 获取当前帐号的assistant相关状态
         */
        boolean isAssistantEnable(Account account);

        /**
         * 设置当前帐号的assistant相关状态
         */
        void setAssistantEnable(Account account, boolean isEnable);

        /**
         * 获取默认配置
         */
        Pair<LanguageModel,LanguageModel> getDefaultConfig();

        /**
         * 获得输入翻译配置
         */
        InputLanguageConfig getInputTranslationConfig(String userId,AFunc1<Pair<LanguageModel,LanguageModel>> outputCallback);


        /**
         * 保存db默认配置
         */
        void saveDbDefaultTranConfig(Account account, LanguageModel defFromLan, LanguageModel defToLan) ;
        /**
         * 保存db输入翻译配置
         */
        void saveDBInputTranConfig(Account account, String userId, LanguageModel from, LanguageModel to);

        /**
         * 设置输入翻译配置
         */
        void setInputTranslationConfig(String userId, LanguageModel from, LanguageModel to);

        /**
         * 根据当前上下文信息获取合适的翻译源和翻译目标
         * @param userId 联系人id
         * @param content 输入框内容
         * @param outputCallback 输出回调
         */
        void getSuitableConfig(String userId, String content, AFunc1<Pair<LanguageModel,LanguageModel>> outputCallback);

        void onClickTranslateSetting(boolean b);

    }

    interface AssistantStateChangeListener {

        /**
         * 选择翻译目标改变了
         */
        void onLanguageSelectChangedListener(LanguageModel from, LanguageModel to);

        /**
         * assistant状态改变了
         */
        void onAssistantStateChanged(boolean isChecked);

        void onClickTranslateSetting(boolean b);
    }

    interface ReceiveTranslateManager {
        /**
         * 获取接收翻译开关
         */
        boolean isReceiveTranslationEnable(IAccount icbuAccount);


        void setReceiveTranslationEnable(Account currentAccount, boolean isChecked);

        /**
         * 获得语言翻译配置
         */
        InputLanguageConfig getReceiveTranslateTargetLang(String userId, AFunc1<Pair<LanguageModel, LanguageModel>> outputCallback);
        /**
         * 设置语言翻译配置
         */
        void setReceiveTranslateConfig(Account account, LanguageModel target, String target1);

        /**
         * 初始化翻译结果MAP
         * @param account 当前帐号
         * @param uid 属于的聊天对象的id
         */
        void initTranslatedMsgMap(Account account, String uid);

        /**
         * 根据消息id查询翻译结果
         * @param msgId 消息id
         * @return 需要翻译返回翻译结果，翻译结果为null返回，不需要返回翻译结果的为null
         */
        String getTranslatedMsg(long msgId);

        /**
         * 把消息id的翻译信息更新到map上
         * @param msgId 消息id
         * @param translatedContent 更新为已翻译的内容
         */
        void setTranslateMsg(long msgId,String translatedContent);

        /**
         * 检查当前消息是否需要翻译
         * @param msgId 消息id
         * @return true表示需要
         */
        boolean checkIfMsgNeedTranslate(long msgId);

        /**
         * 检查是否使用单条翻译
         * @return true表示开启
         */
        boolean isSingleTranslateEnable();
        /**
         * 检测文本是否是某种语言
         */
        void detectTxtLanguage(String txt,AFunc1<LanguageModel> outputCallback);

        /**
         * 请求Mtop 翻译文本
         */
        void requestReceiveTranslateTxt(String fromLan,String toLan,boolean isRegroup, long longMsgId,IRemoteBaseListener mtopBusinessListener);

        /**
         * 设置单条翻译成功状态回调
         */
        void setSingleTransSuccessCallback(IReceiveSingleTransCallback successCallback);
        /**
         * 单条翻译成功
         */
        void onSingleTransSuccess();
        /**
         * 移除单条翻译成功回调
         */
        void removeSingleTransSuccessCallback();
        /**
         * 获取接收消息的翻译配置
         * @param userId 跟谁聊天
         * @return 可能为空
         */
        InputLanguageConfig getSingleTranslateReceiveTargetLang(String userId, AFunc1<Pair<LanguageModel, LanguageModel>> outputCallback);
        /**
         * 添加接收消息开关监听器
         */
        void addReceiveStateChangeListener(ReceiveStateChangeListener mReceiveStateChangeListener);

        /**
         * 去除接收消息开关监听器
         */
        void removeReceiveStateChangeListener(ReceiveStateChangeListener mReceiveStateChangeListener);
    }

    /**
     * Receives the two receive-side changes: a new target language and the receive-translation
     * switch being toggled.
     */
    interface ReceiveStateChangeListener {
        void onToLanguageChangedListener(LanguageModel text);

        void onReceiveStateChanged(boolean isChecked);
    }
}
