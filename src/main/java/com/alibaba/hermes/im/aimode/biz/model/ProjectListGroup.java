package com.alibaba.hermes.im.aimode.biz.model;

import java.util.List;

/**
 * One project of the project list.
 */
public class ProjectListGroup {
    public String projectId; //项目id
    public String projectName; //项目名称
    public String projectNameSuffix; //项目名称后缀
    public int projectType; //项目类型
    public int status; //项目状态，1正常，4归档
    public long gmtCreate; //创建时间
    public long gmtModified; //修改时间
    public String extInfo; //项目扩展字段
    public List<String> productImageUrls; //项目下的商品图片
}
