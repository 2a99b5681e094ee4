/*
 * Instances come only from the two static builders, which differ only in the status; page size and
 * project type keep their defaults, since no setter exists.
 */
package com.alibaba.hermes.im.aimode.biz.model;

import com.alibaba.hermes.im.aimode.util.ProjectManagementUtil;

/**
 * The query of one page of the project list: normal or archived projects, from a start time.
 */
public class ProjectListPageQueryParam {

    /**
     * Used by every query built here, as neither builder changes the page size.
     */
    public static final int DEFAULT_PAGE_SIZE = 20;

    private int pageSize = DEFAULT_PAGE_SIZE;
    private long startTimestamp; //0 表示第一页
    private int status;
    /**
     * Every query asks for the default project type.
     */
    private int projectType = ProjectManagementUtil.PROJECT_TYPE_DEFAULT;

    public static ProjectListPageQueryParam buildQueryNormal(long startTimestamp) {
        ProjectListPageQueryParam param = new ProjectListPageQueryParam();
        param.startTimestamp = startTimestamp;
        param.status = ProjectManagementUtil.PROJECT_STATUS_NORMAL;
        return param;
    }

    public static ProjectListPageQueryParam buildQueryArchive(long startTimestamp) {
        ProjectListPageQueryParam param = new ProjectListPageQueryParam();
        param.startTimestamp = startTimestamp;
        param.status = ProjectManagementUtil.PROJECT_STATUS_ARCHIVE;
        return param;
    }

    public int getPageSize() {
        return pageSize;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public int getStatus() {
        return status;
    }

    public int getProjectType() {
        return projectType;
    }
}
