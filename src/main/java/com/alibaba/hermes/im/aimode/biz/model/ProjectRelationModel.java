package com.alibaba.hermes.im.aimode.biz.model;

/**
 * The relation of a supplier to a project.
 */
public class ProjectRelationModel {
    public String projectId;
    public String projectName;
    public String targetAliId;
    public int status;
}
