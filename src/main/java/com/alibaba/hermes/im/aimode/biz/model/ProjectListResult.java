package com.alibaba.hermes.im.aimode.biz.model;

import java.util.List;

/**
 * One page of the project list, with the cursor of the next page.
 */
public class ProjectListResult {
    public List<ProjectListGroup> groups; //当前页的项目
    public boolean groupHasMore; //是否还有下一页
    public long groupLastVersion; //下一页的起始时间戳
}
