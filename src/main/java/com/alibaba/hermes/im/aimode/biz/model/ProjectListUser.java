/*
 * A user row in a project list whose extInfo1 JSON is parsed at most once into a cached
 * ProjectDetailExtInfo1. The three content checks trigger that parse on demand and then read
 * orders, quoted items or sample orders from it. The cache is marked transient, so it is left out
 * of Java serialization and starts empty after deserialization.
 */
package com.alibaba.hermes.im.aimode.biz.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.hermes.im.aimode.util.ProjectManagementUtil;

import java.util.List;

public class ProjectListUser {
    public String aliId; //用户id
    public String chatToken; //会话token
    public String companyId; //公司id
    public String extInfo1; //客户扩展字段
    public long gmtCreate; //当前客户创建时间
    public String projectId; //当前客户所属项目id
    public int status; //当前客户状态
    public String targetId;

    // 缓存解析后的 extInfo1，避免重复解析
    private transient ProjectDetailExtInfo1 cachedExtInfo;
    /**
     * Separate from cachedExtInfo so that a null result (empty or invalid extInfo1) still counts
     * as parsed.
     */
    private transient boolean extInfoParsed = false;

    /**
     * 清除解析缓存
     */
    public void clearCache() {
        cachedExtInfo = null;
        extInfoParsed = false;
    }

    /**
     * 判断是否有下单数据（使用缓存避免重复解析）
     */
    public boolean hasOrderedContent() {
        if (!extInfoParsed) {
            parseExtInfo1();
        }
        return cachedExtInfo != null &&
               cachedExtInfo.projectProgress != null &&
               cachedExtInfo.projectProgress.orders != null &&
               !cachedExtInfo.projectProgress.orders.isEmpty();
    }

    /**
     * 判断是否有报价数据（使用缓存避免重复解析）
     */
    public boolean hasQuotedContent() {
        if (!extInfoParsed) {
            parseExtInfo1();
        }
        if (cachedExtInfo == null) {
            return false;
        }
        // Whether projectProgress holds a quoted item is decided by ProjectManagementUtil, not
        // checked here.
        return ProjectManagementUtil.hasDetailTabQuotedItem(cachedExtInfo.projectProgress);
    }

    /**
     * 判断是否有样品数据（使用缓存避免重复解析）
     */
    public boolean hasSampleContent() {
        if (!extInfoParsed) {
            parseExtInfo1();
        }
        return cachedExtInfo != null &&
               cachedExtInfo.projectProgress != null &&
               cachedExtInfo.projectProgress.sampleOrders != null &&
               !cachedExtInfo.projectProgress.sampleOrders.isEmpty();
    }

    /**
     * 解析 extInfo1 数据并缓存
     */
    public void parseExtInfo1() {
        if (extInfoParsed) {
            return;
        }
        // Setting the flag before parsing means an empty or invalid string is not retried on every
        // check; only clearCache allows another attempt.
        extInfoParsed = true;

        if (extInfo1 == null || extInfo1.isEmpty()) {
            cachedExtInfo = null;
            return;
        }

        try {
            cachedExtInfo = JSON.parseObject(extInfo1, new TypeReference<ProjectDetailExtInfo1>() {});
        } catch (Exception e) {
            // Parse errors are swallowed, so the user then reports no orders, quotes or samples.
            cachedExtInfo = null;
        }
    }

    /**
     * 预先解析 extInfo1，用于在批量获取数据后提前缓存
     */
    public void preParseExtInfo1() {
        // Same effect as parseExtInfo1; calling it right after loading a batch means the later
        // checks do no parsing.
        parseExtInfo1();
    }

}
