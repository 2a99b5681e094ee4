package com.alibaba.hermes.im.aimode.biz.model;

/**
 * The extension of a project's supplier entry (the JSON text of its extInfo1): the progress of
 * the supplier in the project.
 */
public class ProjectDetailExtInfo1 {
    public ProjectDetailProgress projectProgress; //项目进度
}
