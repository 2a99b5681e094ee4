/*
 * Implements every ProjectManagementAPI call by hand. Each method builds an MtopRequestWrapper for
 * a fixed API name, version "1.0" and POST, and copies its arguments into request parameters under
 * the same names the interface annotations give. It then marks the request as needing login and
 * turns default parameters off before handing it to the inherited executeMtopRequest, which
 * returns an MtopResponseWrapper. The class declares no fields of its own. BizProjectManagement
 * holds one instance and interprets the wrappers it returns.
 */
package com.alibaba.hermes.im.aimode.api;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

/**
 * IM AI SDK 分组
 */
public class ProjectManagementAPI_ApiWorker  extends BaseApiWorker implements ProjectManagementAPI {

    /**
     * IM分组-创建项目
     */
    @Override
    public MtopResponseWrapper createProject(String projectName, String chatTokens, String supplierAliIds) throws MtopException {
        // The parameter keys below mirror the @_HTTP_PARAM names on
        // ProjectManagementAPI.createProject, so changing a key here without changing the
        // annotation makes the two declarations of the same call disagree.
        MtopRequestWrapper mtopRequestWrapper = MtopRequestWrapper.build("mtop.alibaba.camel.project.create", "1.0", "POST");
        mtopRequestWrapper.addRequestParameters("projectName", projectName);
        mtopRequestWrapper.addRequestParameters("chatTokens", chatTokens);
        mtopRequestWrapper.addRequestParameters("supplierAliIds", supplierAliIds);
        // Matches needLogin = true on the interface annotation; every method in this class sets it
        // the same way.
        mtopRequestWrapper.setNeedLogin(true);
        // Mirrors enableDefaultParams = false on the annotation; it is set on the wrapper before
        // executeMtopRequest runs, which is the point at which the wrapper's settings are used.
        mtopRequestWrapper.appendDefaultParams = false;
        // MtopException, declared by the method, propagates from here. Whether the call succeeded
        // at API level is read afterwards from the returned wrapper, as BizProjectManagement does
        // with isApiSuccess.
        return executeMtopRequest(mtopRequestWrapper, MtopResponseWrapper.class);
    }

    /**
     * IM分组-查询项目详情
     */
    @Override
    public MtopResponseWrapper queryProjectDetail(String projectId, int projectType) throws MtopException {
        // Only projectId and projectType are sent; BizProjectManagement reads the nested "data"
        // entry of this response as a list of ProjectDetail.
        MtopRequestWrapper mtopRequestWrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.contact.project.detail.newquery", "1.0", "POST");
        mtopRequestWrapper.addRequestParameters("projectId", projectId);
        mtopRequestWrapper.addRequestParameters("projectType", projectType);
        mtopRequestWrapper.setNeedLogin(true);
        mtopRequestWrapper.appendDefaultParams = false;
        return executeMtopRequest(mtopRequestWrapper, MtopResponseWrapper.class);
    }

    /**
     * IM分组-项目分页列表
     */
    @Override
    public MtopResponseWrapper queryProjectListPage(int pageSize, long startTimestamp, int status, int projectType) throws MtopException {
        // Paging here is keyed by pageSize and a long startTimestamp rather than a page index;
        // both, with status and projectType, come from ProjectListPageQueryParam in
        // BizProjectManagement.
        MtopRequestWrapper mtopRequestWrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.contact.project.page.query", "1.0", "POST");
        mtopRequestWrapper.addRequestParameters("pageSize", pageSize);
        mtopRequestWrapper.addRequestParameters("startTimestamp", startTimestamp);
        mtopRequestWrapper.addRequestParameters("status", status);
        mtopRequestWrapper.addRequestParameters("projectType", projectType);
        mtopRequestWrapper.setNeedLogin(true);
        mtopRequestWrapper.appendDefaultParams = false;
        return executeMtopRequest(mtopRequestWrapper, MtopResponseWrapper.class);
    }

    /**
     * IM分组-用户项目列表信息
     */
    @Override
    public MtopResponseWrapper queryUserProjectListInfo(String userInfo) throws MtopException {
        MtopRequestWrapper mtopRequestWrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.contact.project.query.pre.info", "1.0", "POST");
        // userInfo goes through setUserInfo instead of a named parameter, matching
        // @MtopUserInfoAnno on the interface. requestNotificationMessages and
        // requestPorjectAllRelation follow the same pattern.
        mtopRequestWrapper.setUserInfo(userInfo);
        mtopRequestWrapper.setNeedLogin(true);
        mtopRequestWrapper.appendDefaultParams = false;
        return executeMtopRequest(mtopRequestWrapper, MtopResponseWrapper.class);
    }

    /**
     * IM分组-移动到其他项目接口
     */
    @Override
    public MtopResponseWrapper requestMoveToOtherProject(String srcProjectId, String dstProjectId, String modifyTargetAliIds, String chatTokens) throws MtopException {
        MtopRequestWrapper mtopRequestWrapper = MtopRequestWrapper.build("mtop.alibaba.camel.project.modify.relationProjectId", "1.0", "POST");
        // All four values are single strings sent as given, so any lists of ids or tokens must
        // already be joined into one string by the caller. BizProjectManagement passes its
        // supplierAliIds as modifyTargetAliIds.
        mtopRequestWrapper.addRequestParameters("srcProjectId", srcProjectId);
        mtopRequestWrapper.addRequestParameters("dstProjectId", dstProjectId);
        mtopRequestWrapper.addRequestParameters("modifyTargetAliIds", modifyTargetAliIds);
        mtopRequestWrapper.addRequestParameters("chatTokens", chatTokens);
        mtopRequestWrapper.setNeedLogin(true);
        mtopRequestWrapper.appendDefaultParams = false;
        return executeMtopRequest(mtopRequestWrapper, MtopResponseWrapper.class);
    }

    /**
     * IM分组-获取通知消息预览
     */
    @Override
    public MtopResponseWrapper requestNotificationMessages(String userInfo) throws MtopException {
        // Same shape as queryUserProjectListInfo, only the API name differs; the caller reads this
        // payload's "result" entry, not "data".
        MtopRequestWrapper mtopRequestWrapper = MtopRequestWrapper.build("mtop.alibaba.intl.messages.preview", "1.0", "POST");
        mtopRequestWrapper.setUserInfo(userInfo);
        mtopRequestWrapper.setNeedLogin(true);
        mtopRequestWrapper.appendDefaultParams = false;
        return executeMtopRequest(mtopRequestWrapper, MtopResponseWrapper.class);
    }

    /**
     * IM：供应商与项目关系接口
     */
    @Override
    public MtopResponseWrapper requestPorjectAllRelation(String userInfo) throws MtopException {
        MtopRequestWrapper mtopRequestWrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.contact.project.query.all.relation", "1.0", "POST");
        mtopRequestWrapper.setUserInfo(userInfo);
        mtopRequestWrapper.setNeedLogin(true);
        mtopRequestWrapper.appendDefaultParams = false;
        return executeMtopRequest(mtopRequestWrapper, MtopResponseWrapper.class);
    }

    /**
     * IM分组-添加供应商
     */
    @Override
    public MtopResponseWrapper requestProjectAddSupplier(String projectId, String operateTypes, int projectType, String addTargetAliIds, String chatTokens) throws MtopException {
        // This API name is shared with requestProjectDelSupplier, requestProjectDelete and
        // requestProjectRename. The four calls differ only in which parameters they add and in the
        // operateTypes value the caller passes in.
        MtopRequestWrapper mtopRequestWrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.contact.project.operate", "1.0", "POST");
        mtopRequestWrapper.addRequestParameters("projectId", projectId);
        mtopRequestWrapper.addRequestParameters("operateTypes", operateTypes);
        mtopRequestWrapper.addRequestParameters("projectType", projectType);
        // Adding sends the supplier ids as addTargetAliIds together with chatTokens, whereas the
        // delete variant below sends only delTargetAliIds and no tokens.
        mtopRequestWrapper.addRequestParameters("addTargetAliIds", addTargetAliIds);
        mtopRequestWrapper.addRequestParameters("chatTokens", chatTokens);
        mtopRequestWrapper.setNeedLogin(true);
        mtopRequestWrapper.appendDefaultParams = false;
        return executeMtopRequest(mtopRequestWrapper, MtopResponseWrapper.class);
    }

    /**
     * IM分组-删除供应商
     */
    @Override
    public MtopResponseWrapper requestProjectDelSupplier(String projectId, String operateTypes, int projectType, String delTargetAliIds) throws MtopException {
        MtopRequestWrapper mtopRequestWrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.contact.project.operate", "1.0", "POST");
        mtopRequestWrapper.addRequestParameters("projectId", projectId);
        mtopRequestWrapper.addRequestParameters("operateTypes", operateTypes);
        mtopRequestWrapper.addRequestParameters("projectType", projectType);
        mtopRequestWrapper.addRequestParameters("delTargetAliIds", delTargetAliIds);
        mtopRequestWrapper.setNeedLogin(true);
        mtopRequestWrapper.appendDefaultParams = false;
        return executeMtopRequest(mtopRequestWrapper, MtopResponseWrapper.class);
    }

    /**
     * IM分组-删除项目
     */
    @Override
    public MtopResponseWrapper requestProjectDelete(String projectId, String operateTypes, int projectType) throws MtopException {
        // Deleting the project itself sends no target ids, only the project, the caller's
        // operateTypes and projectType.
        MtopRequestWrapper mtopRequestWrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.contact.project.operate", "1.0", "POST");
        mtopRequestWrapper.addRequestParameters("projectId", projectId);
        mtopRequestWrapper.addRequestParameters("operateTypes", operateTypes);
        mtopRequestWrapper.addRequestParameters("projectType", projectType);
        mtopRequestWrapper.setNeedLogin(true);
        mtopRequestWrapper.appendDefaultParams = false;
        return executeMtopRequest(mtopRequestWrapper, MtopResponseWrapper.class);
    }

    /**
     * IM分组-项目重命名
     */
    @Override
    public MtopResponseWrapper requestProjectRename(String projectId, String projectName, String operateTypes, int projectType) throws MtopException {
        MtopRequestWrapper mtopRequestWrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.contact.project.operate", "1.0", "POST");
        mtopRequestWrapper.addRequestParameters("projectId", projectId);
        // The new name travels as projectName alongside operateTypes. BizProjectManagement maps a
        // response code of 10 from this call to its invalid-name error.
        mtopRequestWrapper.addRequestParameters("projectName", projectName);
        mtopRequestWrapper.addRequestParameters("operateTypes", operateTypes);
        mtopRequestWrapper.addRequestParameters("projectType", projectType);
        mtopRequestWrapper.setNeedLogin(true);
        mtopRequestWrapper.appendDefaultParams = false;
        return executeMtopRequest(mtopRequestWrapper, MtopResponseWrapper.class);
    }


}
