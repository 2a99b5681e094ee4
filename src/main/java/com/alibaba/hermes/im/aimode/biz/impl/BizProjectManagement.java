/*
 * Turns ProjectManagementAPI calls for grouping IM contacts into projects into typed results. Each
 * public method takes plain arguments or a ProjectOperateRequestParam and calls the shared worker.
 * It then converts the MtopResponseWrapper into a boolean, an id, a list or a model, or throws
 * MtopException. Every method throws "response_is_null" for a null wrapper, and most fall back to
 * an exception built from the wrapper's retCode and retMsg when the expected field is absent.
 * Callers reach the lazily created singleton through getInstance, which keeps only the API worker;
 * most methods are marked @WorkerThread because each waits synchronously for its response.
 */
package com.alibaba.hermes.im.aimode.biz.impl;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.hermes.im.aimode.api.ProjectManagementAPI;
import com.alibaba.hermes.im.aimode.api.ProjectManagementAPI_ApiWorker;
import com.alibaba.hermes.im.aimode.biz.model.NotificationMessageModel;
import com.alibaba.hermes.im.aimode.biz.model.ProjectDetail;
import com.alibaba.hermes.im.aimode.biz.model.ProjectListPageQueryParam;
import com.alibaba.hermes.im.aimode.biz.model.ProjectListResult;
import com.alibaba.hermes.im.aimode.biz.model.ProjectListUserInfoModel;
import com.alibaba.hermes.im.aimode.biz.model.ProjectOperateRequestParam;
import com.alibaba.hermes.im.aimode.biz.model.ProjectRelationModel;
import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;

import java.util.List;
import java.util.Map;

/**
 * 项目管理API
 * @ClassName: BizProjectManagement
 */
public class BizProjectManagement {

  public static final String TAG = "BizProjectManagement";

  // 项目名称不合法
  public static final String ERR_MSG_INVALID_PROJECT_NAME = "invalidProjectNameError";

  /**
   * Holder idiom: INSTANCE is created the first time getInstance touches SingletonHolder, and JVM
   * class initialization runs that creation once even with concurrent callers.
   */
  public static class SingletonHolder {
    private static final BizProjectManagement INSTANCE = new BizProjectManagement();

    private SingletonHolder() {}
  }

  public static BizProjectManagement getInstance() { return SingletonHolder.INSTANCE; }

  /**
   * Typed as the interface, so every method here goes through the ProjectManagementAPI contract;
   * the one worker serves all calls on the singleton.
   */
  private final ProjectManagementAPI mAPI = new ProjectManagementAPI_ApiWorker();

  /**
   * Private, so getInstance is the only way to obtain an instance.
   */
  private BizProjectManagement() {}

  /**
   * 添加/删除供应商
   */
  @WorkerThread
  public boolean addOrRemoveSupplier(ProjectOperateRequestParam param) throws Exception {
    MtopResponseWrapper responseWrapper;
    // operateTypes must be non-null. Any value containing "addRel", e.g. "addRel", is an add.
    // Every other value, including an empty string, is sent as a delete, and the delete request
    // drops chatTokens.
    if (param.operateTypes.contains("addRel")) {
      responseWrapper = mAPI.requestProjectAddSupplier(param.projectId, param.operateTypes, param.projectType,
              param.supplierAliIds, param.chatTokens);
    } else {
      responseWrapper = mAPI.requestProjectDelSupplier(param.projectId, param.operateTypes, param.projectType, param.supplierAliIds);
    }
    if (responseWrapper == null) throw new MtopException("response_is_null");
    if (responseWrapper.isApiSuccess()) {
      // The outcome sits in a nested "data" entry. Its string form "true" returns true, any other
      // non-null value such as "false" returns false, and a missing map or entry falls through to
      // the throw.
      Map responseDataMap = responseWrapper.parseResponseFromDataKeyAsObject("data", Map.class);
      if (responseDataMap != null) {
        Object result = responseDataMap.get("data");
        if (result != null) {
          return TextUtils.equals("true", result.toString());
        }
      }
    }
    // Reached on API failure or when no result could be read; the exception carries the wrapper's
    // retCode and retMsg.
    throw new MtopException(responseWrapper.getRetCode(), responseWrapper.getRetMsg());
  }

  /**
   * 创建项目
   */
  @WorkerThread
  public String createProject(ProjectOperateRequestParam param) throws Exception {
    MtopResponseWrapper responseWrapper = mAPI.createProject(param.projectName, param.chatTokens, param.supplierAliIds);
    if (responseWrapper == null) throw new MtopException("response_is_null");
    if (responseWrapper.isApiSuccess()) {
      Map responseDataMap = responseWrapper.parseResponseFromDataKeyAsObject("data", Map.class);
      if (responseDataMap != null) {
        Object projectId = responseDataMap.get("projectId");
        // Only a String id counts as success; a projectId of any other type is not returned, and
        // the code check below runs instead.
        if (projectId instanceof String) {
          return projectId.toString();
        }
        // code 为 10 表示项目名称不合法
        Object code = responseDataMap.get("code");
        if (code != null && "10".equals(code.toString())) {
          // Carries ERR_MSG_INVALID_PROJECT_NAME instead of retCode and retMsg, letting callers
          // tell a rejected name apart from other failures.
          throw new MtopException(ERR_MSG_INVALID_PROJECT_NAME);
        }
      }
    }
    throw new MtopException(responseWrapper.getRetCode(), responseWrapper.getRetMsg());
  }

  /**
   * 删除项目
   */
  @WorkerThread
  public boolean deleteProject(ProjectOperateRequestParam param) throws Exception {
    // Outcome reading matches addOrRemoveSupplier: a nested "data" of "true" gives true, another
    // non-null value gives false, and absence throws.
    MtopResponseWrapper responseWrapper = mAPI.requestProjectDelete(param.projectId, param.operateTypes, param.projectType);
    if (responseWrapper == null) throw new MtopException("response_is_null");
    if (responseWrapper.isApiSuccess()) {
      Map responseDataMap = responseWrapper.parseResponseFromDataKeyAsObject("data", Map.class);
      if (responseDataMap != null) {
        Object result = responseDataMap.get("data");
        if (result != null) {
          return TextUtils.equals("true", result.toString());
        }
      }
    }
    throw new MtopException(responseWrapper.getRetCode(), responseWrapper.getRetMsg());
  }

  /**
   * 查询项目详情
   * @param projectId 项目id
   * @param projectType 项目类型
   */
  @WorkerThread
  public List<ProjectDetail> queryProjectDetail(String projectId, int projectType) throws Exception {
    MtopResponseWrapper responseWrapper = mAPI.queryProjectDetail(projectId, projectType);
    if (responseWrapper == null) throw new MtopException("response_is_null");
    // API failure is checked first here. Each later gap then gets its own message, so
    // "response_result_null" and "response_result_data_null" tell an empty payload apart from a
    // missing list.
    if (!responseWrapper.isApiSuccess()) {
      throw new MtopException(responseWrapper.getRetCode(), responseWrapper.getRetMsg());
    }
    Map dataMap = responseWrapper.parseResponseDataAsObject(Map.class);
    if (dataMap == null) throw new MtopException("response_result_null");
    Object result = dataMap.get("data");
    if (result == null) throw new MtopException("response_result_data_null");
    // result.toString() must yield JSON text for fastjson to bind it. The anonymous TypeReference
    // keeps the ProjectDetail element type, which a plain List.class would lose to erasure.
    return JSON.parseObject(result.toString(), new TypeReference<List<ProjectDetail>>(){});
  }

  /**
   * 分页查询项目列表
   */
  @WorkerThread
  public ProjectListResult queryProjectListPage(ProjectListPageQueryParam param) throws Exception {
    MtopResponseWrapper responseWrapper = mAPI.queryProjectListPage(param.getPageSize(), param.getStartTimestamp(),
            param.getStatus(), param.getProjectType());
    if (responseWrapper == null) throw new MtopException("response_is_null");
    if (!responseWrapper.isApiSuccess()) {
      throw new MtopException(responseWrapper.getRetCode(), responseWrapper.getRetMsg());
    }
    // The parsed "data" object is returned as is, with no null check after the success test.
    return responseWrapper.parseResponseFromDataKeyAsObject("data", ProjectListResult.class);
  }

  /**
   * 用户项目列表组装信息查询
   * @param userInfo 用户信息
   */
  @WorkerThread
  public ProjectListUserInfoModel queryUserProjectListInfo(String userInfo) throws MtopException {
    MtopResponseWrapper responseWrapper = mAPI.queryUserProjectListInfo(userInfo);
    if (responseWrapper == null) throw new MtopException("response_is_null");
    if (!responseWrapper.isApiSuccess()) {
      throw new MtopException(responseWrapper.getRetCode(), responseWrapper.getRetMsg());
    }
    // The whole payload maps onto ProjectListUserInfoModel, again with no null check on the parsed
    // result.
    return responseWrapper.parseResponseDataAsObject(ProjectListUserInfoModel.class);
  }

  /**
   * 重命名项目名称
   */
  @WorkerThread
  public boolean renameProject(ProjectOperateRequestParam param) throws Exception {
    MtopResponseWrapper responseWrapper = mAPI.requestProjectRename(param.projectId, param.projectName,
            param.operateTypes, param.projectType);
    if (responseWrapper == null) throw new MtopException("response_is_null");
    if (responseWrapper.isApiSuccess()) {
      Map responseDataMap = responseWrapper.parseResponseFromDataKeyAsObject("data", Map.class);
      if (responseDataMap != null) {
        Object result = responseDataMap.get("data");
        // Stricter than deleteProject: only "true" succeeds, and anything else goes on to the
        // code-10 check and then throws, so this method never returns false.
        if (result != null && "true".equals(result.toString())) {
          return true;
        }
        Object code = responseDataMap.get("code");
        if (code != null && "10".equals(code.toString())) {
          throw new MtopException(ERR_MSG_INVALID_PROJECT_NAME);
        }
      }
    }
    throw new MtopException(responseWrapper.getRetCode(), responseWrapper.getRetMsg());
  }

  /**
   * 移动到其他项目
   */
  @WorkerThread
  public List<String> requestMoveToOtherProject(ProjectOperateRequestParam param) throws Exception {
    // The param's supplierAliIds is sent as modifyTargetAliIds.
    MtopResponseWrapper responseWrapper = mAPI.requestMoveToOtherProject(param.srcProjectId,
            param.dstProjectId, param.supplierAliIds, param.chatTokens);
    if (responseWrapper == null) throw new MtopException("response_is_null");
    if (responseWrapper.isApiSuccess()) {
      Map responseDataMap = responseWrapper.parseResponseFromDataKeyAsObject("data", Map.class);
      if (responseDataMap != null) {
        Object result = responseDataMap.get("data");
        if (result != null) {
          // The nested value is re-parsed as a list of strings; an empty JSON array yields an
          // empty list rather than an exception.
          return JSON.parseObject(result.toString(), new TypeReference<List<String>>(){});
        }
      }
    }
    throw new MtopException(responseWrapper.getRetCode(), responseWrapper.getRetMsg());
  }

  /**
   * 获取通知消息预览
   */
  public List<NotificationMessageModel> requestNotificationMessages(String userInfo) throws MtopException {
    MtopResponseWrapper responseWrapper = mAPI.requestNotificationMessages(userInfo);
    if (responseWrapper == null) throw new MtopException("response_is_null");
    if (responseWrapper.isApiSuccess()) {
      Map responseDataMap = responseWrapper.parseResponseDataAsObject(Map.class);
      if (responseDataMap != null) {
        // This response keeps its list under "result" in the parsed payload, not under "data" as
        // the other list calls do.
        Object result = responseDataMap.get("result");
        if (result != null) {
          return JSON.parseObject(result.toString(), new TypeReference<List<NotificationMessageModel>>(){});
        }
      }
    }
    throw new MtopException(responseWrapper.getRetCode(), responseWrapper.getRetMsg());
  }

  /**
   * 供应商与项目关系接口
   */
  public List<ProjectRelationModel> requestPorjectAllRelation(String userInfo) throws MtopException {
    MtopResponseWrapper responseWrapper = mAPI.requestPorjectAllRelation(userInfo);
    if (responseWrapper == null) throw new MtopException("response_is_null");
    if (responseWrapper.isApiSuccess()) {
      Map responseDataMap = responseWrapper.parseResponseDataAsObject(Map.class);
      if (responseDataMap != null) {
        // Reads "data" straight from the parsed payload, one lookup fewer than
        // requestMoveToOtherProject, before fastjson binds it to ProjectRelationModel.
        Object result = responseDataMap.get("data");
        if (result != null) {
          return JSON.parseObject(result.toString(), new TypeReference<List<ProjectRelationModel>>(){});
        }
      }
    }
    // Covers both API failure and a payload without "data"; either way the exception carries
    // retCode and retMsg.
    throw new MtopException(responseWrapper.getRetCode(), responseWrapper.getRetMsg());
  }

}
