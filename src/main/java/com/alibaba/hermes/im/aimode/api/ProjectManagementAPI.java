package com.alibaba.hermes.im.aimode.api;

import android.nirvana.core.api.annotation.http.MtopRequestAnno;
import android.nirvana.core.api.annotation.http.MtopUserInfoAnno;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;

/**
 * IM AI SDK 分组
 */
public interface ProjectManagementAPI {

    /**
     * IM分组-创建项目
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.camel.project.create", apiVersion = "1.0", enableDefaultParams = false, method = "POST", needLogin = true)
    MtopResponseWrapper createProject(@_HTTP_PARAM("projectName")String projectName,
                                      @_HTTP_PARAM("chatTokens")String chatTokens,
                                      @_HTTP_PARAM("supplierAliIds")String supplierAliIds)
            throws MtopException;

    /**
     * IM分组-查询项目详情
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.contact.project.detail.newquery", apiVersion = "1.0", enableDefaultParams = false, method = "POST", needLogin = true)
    MtopResponseWrapper queryProjectDetail(@_HTTP_PARAM("projectId")String projectId,
                                           @_HTTP_PARAM("projectType")int projectType)
            throws MtopException;

    /**
     * IM分组-项目分页列表
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.contact.project.page.query", apiVersion = "1.0", enableDefaultParams = false, method = "POST", needLogin = true)
    MtopResponseWrapper queryProjectListPage(@_HTTP_PARAM("pageSize")int pageSize,
                                             @_HTTP_PARAM("startTimestamp")long startTimestamp,
                                             @_HTTP_PARAM("status")int status,
                                             @_HTTP_PARAM("projectType")int projectType)
            throws MtopException;

    /**
     * IM分组-用户项目列表信息
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.contact.project.query.pre.info", apiVersion = "1.0", enableDefaultParams = false, method = "POST", needLogin = true)
    MtopResponseWrapper queryUserProjectListInfo(@MtopUserInfoAnno String userInfo) throws MtopException;

    /**
     * IM分组-移动到其他项目接口
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.camel.project.modify.relationProjectId", apiVersion = "1.0", enableDefaultParams = false, method = "POST", needLogin = true)
    MtopResponseWrapper requestMoveToOtherProject(@_HTTP_PARAM("srcProjectId")String srcProjectId,
                                                  @_HTTP_PARAM("dstProjectId")String dstProjectId,
                                                  @_HTTP_PARAM("modifyTargetAliIds")String modifyTargetAliIds,
                                                  @_HTTP_PARAM("chatTokens")String chatTokens)
            throws MtopException;

    /**
     * IM分组-获取通知消息预览
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.intl.messages.preview", apiVersion = "1.0", enableDefaultParams = false, method = "POST", needLogin = true)
    MtopResponseWrapper requestNotificationMessages(@MtopUserInfoAnno String userInfo) throws MtopException;

    /**
     * IM：供应商与项目关系接口
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.contact.project.query.all.relation", apiVersion = "1.0", enableDefaultParams = false, method = "POST", needLogin = true)
    MtopResponseWrapper requestPorjectAllRelation(@MtopUserInfoAnno String userInfo) throws MtopException;

    /**
     * IM分组-添加供应商
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.contact.project.operate", apiVersion = "1.0", enableDefaultParams = false, method = "POST", needLogin = true)
    MtopResponseWrapper requestProjectAddSupplier(@_HTTP_PARAM("projectId")String projectId,
                                                  @_HTTP_PARAM("operateTypes")String operateTypes,
                                                  @_HTTP_PARAM("projectType")int projectType,
                                                  @_HTTP_PARAM("addTargetAliIds")String addTargetAliIds,
                                                  @_HTTP_PARAM("chatTokens")String chatTokens)
            throws MtopException;

    /**
     * IM分组-删除供应商
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.contact.project.operate", apiVersion = "1.0", enableDefaultParams = false, method = "POST", needLogin = true)
    MtopResponseWrapper requestProjectDelSupplier(@_HTTP_PARAM("projectId")String projectId,
                                                  @_HTTP_PARAM("operateTypes")String operateTypes,
                                                  @_HTTP_PARAM("projectType")int projectType,
                                                  @_HTTP_PARAM("delTargetAliIds")String delTargetAliIds)
            throws MtopException;

    /**
     * IM分组-删除项目
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.contact.project.operate", apiVersion = "1.0", enableDefaultParams = false, method = "POST", needLogin = true)
    MtopResponseWrapper requestProjectDelete(@_HTTP_PARAM("projectId")String projectId,
                                             @_HTTP_PARAM("operateTypes")String operateTypes,
                                             @_HTTP_PARAM("projectType")int projectType)
            throws MtopException;

    /**
     * IM分组-项目重命名
     */
    @MtopRequestAnno(apiName = "mtop.alibaba.icbu.contact.project.operate", apiVersion = "1.0", enableDefaultParams = false, method = "POST", needLogin = true)
    MtopResponseWrapper requestProjectRename(@_HTTP_PARAM("projectId")String projectId,
                                             @_HTTP_PARAM("projectName")String projectName,
                                             @_HTTP_PARAM("operateTypes")String operateTypes,
                                             @_HTTP_PARAM("projectType")int projectType)
            throws MtopException;


}
