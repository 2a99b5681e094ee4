package com.alibaba.icbu.app.seller.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A task of the manager's task list: its type, its status ("finish", "ignore", ...) and the texts
 * that fill in its content.
 */
public class MissionItem implements Serializable {

    private String missionType;

    private String status;

    private ArrayList<String> contentReplaceInfo;

    public String getMissionType() {
        return missionType;
    }

    public void setMissionType(String missionType) {
        this.missionType = missionType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<String> getContentReplaceInfo() {
        return contentReplaceInfo;
    }

    public void setContentReplaceInfo(ArrayList<String> contentReplaceInfo) {
        this.contentReplaceInfo = contentReplaceInfo;
    }
}
