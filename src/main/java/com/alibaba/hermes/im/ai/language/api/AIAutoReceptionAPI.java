/*
 * Declares three remote calls for the auto-reception setting: one sets its on/off status, one
 * reads a named config entry, and one reads the status info without a config name. Every call is a
 * login-required POST at version 1.0 with default params turned off. The userInfo argument fills
 * the user-info slot, and every other argument becomes a named HTTP parameter.
 */
package com.alibaba.hermes.im.ai.language.api;

import android.nirvana.core.api.annotation.http.MtopRequestAnno;
import android.nirvana.core.api.annotation.http.MtopUserInfoAnno;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;

/**
 * AIAutoReceptionAPI_ApiWorker repeats these API names and parameter names by hand, so a change
 * here must be made there too.
 */
public interface AIAutoReceptionAPI {

    /**
     * 更新自由代聊配置开关
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.ai.auto.reception.setting",
            apiVersion = "1.0",
            enableDefaultParams = false,
            method = "POST",
            needLogin = true)
    public MtopResponseWrapper updateAutoReceptionSettingStatus(@MtopUserInfoAnno String userInfo,
                                                                @_HTTP_PARAM("status") boolean status) throws MtopException;

    /**
     * 查询自由代聊配置开关
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.contact.config.setting.query",
            apiVersion = "1.0",
            enableDefaultParams = false,
            method = "POST",
            needLogin = true)
    public MtopResponseWrapper queryAutoReceptionSetting(@MtopUserInfoAnno String userInfo, @_HTTP_PARAM("configName") String configName) throws MtopException;

    /**
     * 查询自由代聊配置开关
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.ai.auto.rcpt.status.info.query",
            apiVersion = "1.0",
            enableDefaultParams = false,
            method = "POST",
            needLogin = true)
    public MtopResponseWrapper queryAutoReceptionSettingWithPermission(@MtopUserInfoAnno String userInfo) throws MtopException;
}
