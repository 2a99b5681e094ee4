/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.bean.upload): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.bean.upload;

import com.taobao.taopai.business.project.VideoTagInfo;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import java.util.List;

public class TaskModel {
    public boolean fromDaldafen;
    public boolean id;
    public Object model;
    public Object status;
    public Object tagInfos;
    public Object video;

    public static TaskModel create(int p0, ShareVideoInfo p1, Object p2, boolean p3, List<VideoTagInfo> p4) {
        return new TaskModel();
    }
}
