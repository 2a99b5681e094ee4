package com.alibaba.mobileim.chat.api;

import android.nirvana.core.api.annotation.http.MtopRequestAnno;
import android.nirvana.core.api.annotation.http.MtopUserInfoAnno;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;

import java.util.List;

public interface SellerChatApi {

    /**
     * 创建快捷短语
     *
     * @param from       来源
     * @param site       站点
     * @param jsonString 快捷短语
     * @return MtopResponseWrapper
     * @throws MtopException 接口异常
     */
    @MtopRequestAnno(apiName = "mtop.taobao.daldafen.quickphrase.create", apiVersion = "1.0",
            needLogin = true, enableDefaultParams = false,
            onlineDomain = "acs.m.taobao.com"
    )
    @Deprecated
    MtopResponseWrapper createQuickPhrase(@_HTTP_PARAM("from") String from,
                                          @_HTTP_PARAM("quickPhrases") String jsonString,
                                          @_HTTP_PARAM("site") String site) throws MtopException;

    /**
     * 创建快捷短语 v2
     *
     * @param from       来源
     * @param site       站点
     * @param jsonString 快捷短语
     * @return MtopResponseWrapper
     * @throws MtopException 接口异常
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.camel.daldafen.quickphrase.create", apiVersion = "1.0",
            needLogin = true, enableDefaultParams = false, method = "POST"
    )

    MtopResponseWrapper createQuickPhraseV2(@_HTTP_PARAM("from") String from,
                                            @_HTTP_PARAM("quickPhrases") String jsonString,
                                            @_HTTP_PARAM("site") String site) throws MtopException;

    /**
     * 删除快捷短语
     *
     * @param from      来源
     * @param site      站点
     * @param phraseIds 短语id
     * @return MtopResponseWrapper
     * @throws MtopException 接口异常
     */
    @MtopRequestAnno(apiName = "mtop.taobao.daldafen.quickphrase.delete", apiVersion = "1.0",
            needLogin = true, enableDefaultParams = false,
            onlineDomain = "acs.m.taobao.com"
    )
    @Deprecated
    MtopResponseWrapper deleteQuickPhrase(@_HTTP_PARAM("from") String from,
                                          @_HTTP_PARAM("phrasesIds") String phraseIds,
                                          @_HTTP_PARAM("site") String site) throws MtopException;

    /**
     * 删除快捷短语 v2
     *
     * @param from      来源
     * @param site      站点
     * @param phraseIds 短语id
     * @return MtopResponseWrapper
     * @throws MtopException 接口异常
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.camel.daldafen.quickphrase.delete", apiVersion = "1.0",
            needLogin = true, enableDefaultParams = false, method = "POST"
    )
    MtopResponseWrapper deleteQuickPhraseV2(@_HTTP_PARAM("from") String from,
                                            @_HTTP_PARAM("phrasesIds") String phraseIds,
                                            @_HTTP_PARAM("site") String site) throws MtopException;


    /**
     * 设备登出
     *
     * @param aliId  操作人id
     * @param userId 登出id
     * @return MtopResponseWrapper
     * @throws MtopException 接口异常
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.device.logout", apiVersion = "1.0",
            needLogin = true, enableDefaultParams = false,
            method = "POST"
    )
    MtopResponseWrapper deviceLogout(@MtopUserInfoAnno String aliId,
                                     @_HTTP_PARAM("aliId") String userId) throws MtopException;

    /**
     * 设备登入
     *
     * @param aliId  当前帐号id
     * @param userId 登入id
     * @return MtopResponseWrapper
     * @throws MtopException 接口异常
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.device.login", apiVersion = "1.0",
            needLogin = true, enableDefaultParams = false,
            method = "POST"
    )
    MtopResponseWrapper deviceLogin(@MtopUserInfoAnno String aliId,
                                    @_HTTP_PARAM("aliId") String userId) throws MtopException;


    /**
     * 查询全部账号列表
     *
     * @param aliId       当前帐号id
     * @param includeSelf 是否包含自己
     * @return MtopResponseWrapper
     * @throws MtopException 接口异常
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.im.allaccount.list", apiVersion = "1.0",
            needLogin = true, enableDefaultParams = false
    )
    MtopResponseWrapper getAllAccountList(@MtopUserInfoAnno String aliId,
                                          @_HTTP_PARAM("includeSelf") boolean includeSelf) throws MtopException;

    /**
     * 查询子账号列表
     *
     * @param aliId 操作人id
     * @return MtopResponseWrapper
     * @throws MtopException 接口异常
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.im.subaccount.list", apiVersion = "1.0",
            needLogin = true, enableDefaultParams = false
    )
    MtopResponseWrapper getSubAccountList(@MtopUserInfoAnno String aliId) throws MtopException;

    /**
     * 查询子账号转接配置
     *
     * @param aliId      操作人id
     * @param vaccountId 业务唯一标识
     * @return MtopResponseWrapper
     * @throws MtopException 接口异常
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.ganges.get.subTransferRec", apiVersion = "1.0",
            needLogin = true, enableDefaultParams = false
    )
    MtopResponseWrapper getSubTransferRec(@MtopUserInfoAnno String aliId,
                                          @_HTTP_PARAM("vaccountId") String vaccountId) throws MtopException;

    /**
     * 查询聊天提醒配置
     *
     * @param aliid 平台标识,阿里id
     * @return MtopResponseWrapper
     * @throws MtopException 接口异常
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.im.chat.alert.config.query", apiVersion = "1.0",
            needLogin = true, enableDefaultParams = false)
    MtopResponseWrapper queryAlertConfigQuery(@MtopUserInfoAnno String aliid) throws MtopException;


    /**
     * @param mainAli   当前帐号id
     * @param trueAli   对话联系人
     * @param chatToken chat token
     * @return MtopResponseWrapper
     * @throws MtopException 接口异常
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.im.kht.accessKhtQueryToken", apiVersion = "1.0",
            needLogin = true, enableDefaultParams = false)
    MtopResponseWrapper requestKhtToken(@MtopUserInfoAnno String mainAli,
                                        @_HTTP_PARAM("aliId") String trueAli, @_HTTP_PARAM("chatToken") String chatToken)
            throws MtopException;


    /**
     * 更新快捷短语
     *
     * @param from       来源
     * @param site       站点
     * @param jsonString 快捷短语
     * @return MtopResponseWrapper
     * @throws MtopException 接口异常
     */
    @MtopRequestAnno(apiName = "mtop.taobao.daldafen.quickphrase.update", apiVersion = "1.0",
            needLogin = true, enableDefaultParams = false,
            onlineDomain = "acs.m.taobao.com"
    )
    @Deprecated
    MtopResponseWrapper updateQuickPhrase(@_HTTP_PARAM("from") String from,
                                          @_HTTP_PARAM("quickPhrases") String jsonString,
                                          @_HTTP_PARAM("site") String site) throws MtopException;

    /**
     * 更新快捷短语 v2
     *
     * @param from       来源
     * @param site       站点
     * @param jsonString 快捷短语
     * @return MtopResponseWrapper
     * @throws MtopException 接口异常
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.camel.daldafen.quickphrase.update", apiVersion = "1.0",
            needLogin = true, enableDefaultParams = false, method = "POST"
    )
    MtopResponseWrapper updateQuickPhraseV2(@_HTTP_PARAM("from") String from,
                                            @_HTTP_PARAM("quickPhrases") String jsonString,
                                            @_HTTP_PARAM("site") String site) throws MtopException;

    /**
     * 卡片按钮更新状态
     *
     * @param aliId     当前人id
     * @param cardId    卡片类型
     * @param processId 卡片id
     * @param status    当前卡片状态
     * @return MtopResponseWrapper
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.im.card.updateStatus", apiVersion = "1.0",
            needLogin = true, enableDefaultParams = false, method = "POST"
    )
    MtopResponseWrapper updateStatus(@MtopUserInfoAnno String aliId,
                                     @_HTTP_PARAM("processType") String cardId,
                                     @_HTTP_PARAM("processId") String processId, @_HTTP_PARAM("status") String status)
            throws MtopException;


    /**
     * 查询快捷短语
     *
     * @param now         版本号
     * @param fromAccount 来源
     * @param site        站点
     * @return MtopResponseWrapper
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.camel.daldafen.quickphrase.query", apiVersion = "1.0",
            needLogin = true, enableDefaultParams = false, method = "POST")
    MtopResponseWrapper getQuickPhraseV2(@_HTTP_PARAM("version") long now,
                                         @_HTTP_PARAM("from") String fromAccount, @_HTTP_PARAM("site") String site)
            throws MtopException;

    /**
     * @param userInfo    当前用户id
     * @param list        需要查询的ids
     * @param queryType   查询类型
     * @param queryParams 查询字段
     * @param tokens      chatTokens
     * @return MtopResponseWrapper
     * @throws MtopException exp
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.im.getUserInfoByParams", apiVersion = "1.1",
            needLogin = true, enableDefaultParams = false
    )
    MtopResponseWrapper getComplianceInfo(@MtopUserInfoAnno String userInfo,
                                          @_HTTP_PARAM("contactAliIds") List<String> list,
                                          @_HTTP_PARAM("queryType") String queryType,
                                          @_HTTP_PARAM("queryParams") List<String> queryParams,
                                          @_HTTP_PARAM("chatTokens") String tokens) throws MtopException;
}
