/*
 * Request body for project operations, built through static factories that each fill only the
 * fields one operation uses and leave the rest null or zero. Action names travel in operateTypes
 * as a one-element JSON array string. ID lists given as List are serialized to JSON array strings
 * with fastjson, while string arguments are stored exactly as passed in.
 */
package com.alibaba.hermes.im.aimode.biz.model;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class ProjectOperateRequestParam {
    public String chatTokens; //会话列表（添加跟进/移出时传）
    public String dstProjectId; //要移动到的项目id
    public String operateTypes; //操作项，如添加供应商传[\"addRel\"]
    public String projectId; //"已存在的项目id"
    public String projectName; //项目名称（创建项目需传）
    public int projectType; //0创建中心项目，17智能项目
    public String srcProjectId; //原始项目id
    public int status; //0-正常
    public String supplierAliIds; //添加跟进"[1,2,4]"/移出数组

    /**
     * Sets no operateTypes and leaves projectType at 0, the create-center-project value;
     * supplierAliIds and chatTokens must already be in the string form the server expects.
     */
    public static ProjectOperateRequestParam buildCreate(String projectName, String supplierAliIds, String chatTokens) {
        ProjectOperateRequestParam param = new ProjectOperateRequestParam();
        param.projectName = projectName;
        param.supplierAliIds = supplierAliIds;
        param.chatTokens = chatTokens;
        return param;
    }

    public static ProjectOperateRequestParam buildRename(String projectId, String name) {
        ProjectOperateRequestParam param = new ProjectOperateRequestParam();
        param.projectId = projectId;
        param.projectName = name;
        param.operateTypes = "[\"rename\"]";
        param.projectType = 17;
        return param;
    }

    /**
     * Sets no operateTypes or projectType; both lists become JSON arrays, so ids "11" and "22" are
     * sent as ["11","22"].
     */
    public static ProjectOperateRequestParam buildMoveToOtherProject(String srcProjectId, String dstProjectId, List<String> supplierAliIds, List<String> chatTokens) {
        ProjectOperateRequestParam param = new ProjectOperateRequestParam();
        param.srcProjectId = srcProjectId;
        param.dstProjectId = dstProjectId;
        param.chatTokens = JSON.toJSONString(chatTokens);
        param.supplierAliIds = JSON.toJSONString(supplierAliIds);
        return param;
    }

    /**
     * The single ID and token are stored exactly as given, not wrapped in an array as
     * buildRemoveSuppliers does.
     */
    public static ProjectOperateRequestParam buildAddSupplier(String projectId, String supplierAliId, String chatToken) {
        ProjectOperateRequestParam param = new ProjectOperateRequestParam();
        param.projectId = projectId;
        param.operateTypes = "[\"addRel\"]";
        param.projectType = 17;
        param.supplierAliIds = supplierAliId;
        param.chatTokens = chatToken;
        return param;
    }

    public static ProjectOperateRequestParam buildDelete(String projectId) {
        ProjectOperateRequestParam param = new ProjectOperateRequestParam();
        param.projectId = projectId;
        param.operateTypes = "[\"delete\"]";
        param.projectType = 17;
        return param;
    }

    /**
     * For example, aliIds "7" and "9" give supplierAliIds ["7","9"] with operateTypes
     * ["removeRel"].
     */
    public static ProjectOperateRequestParam buildRemoveSuppliers(String projectId, List<String> aliIds) {
        ProjectOperateRequestParam param = new ProjectOperateRequestParam();
        param.projectId = projectId;
        param.operateTypes = "[\"removeRel\"]";
        param.projectType = 17;
        param.supplierAliIds = JSON.toJSONString(aliIds);
        return param;
    }

    /**
     * Wraps the one ID in a list so a single removal uses the same array form as a batch, e.g. "5"
     * is sent as ["5"].
     */
    public static ProjectOperateRequestParam buildRemoveSupplier(String projectId, String aliId) {
        List<String> aliIds = new ArrayList<>();
        aliIds.add(aliId);
        return buildRemoveSuppliers(projectId, aliIds);
    }

}
