package com.alibaba.hermes.im.aimode.biz.model;

/**
 * The user's project list information: the latest project and whether it is paused.
 */
public class ProjectListUserInfoModel {
    public DataBean data;

    public static class DataBean {
        public boolean paused; //最近项目是否暂停
        public LatestProject latestProject; //最近项目

        public static class LatestProject {
            public String projectId;
            public String projectName;
            public int projectType;
            public int status;
            public String extInfo;
        }
    }
}
