/*
 * Serializable wrapper around one ArrayList of MissionItem. The setter keeps the caller's list
 * reference, so the caller's later changes show through the getter, and the list is null until
 * set.
 */
package com.alibaba.icbu.app.seller.sdk.response;

import com.alibaba.icbu.app.seller.sdk.pojo.MissionItem;

import java.io.Serializable;
import java.util.ArrayList;

public class GetManagerMissionList  implements Serializable {

    /**
     * 获取任务列表
     */
    private ArrayList<MissionItem> missionList;



    public ArrayList<MissionItem> getMissionList() {
        return missionList;
    }

    public void setMissionList(ArrayList<MissionItem> missionList) {
        this.missionList = missionList;
    }
}
