/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.bean.upload): one
 * upload task and what it uploads.
 */
package com.taobao.taopai.business.bean.upload;

import com.taobao.taopai.business.module.upload.GoodsListItemModel;
import com.taobao.taopai.business.project.VideoTagInfo;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import java.util.List;

public class TaskModel {
    public boolean fromDaldafen;
    public int id;
    public GoodsListItemModel model;
    public int status;
    public List<VideoTagInfo> tagInfos;
    public ShareVideoInfo video;

    public static TaskModel create(int id, ShareVideoInfo video, GoodsListItemModel model, boolean fromDaldafen,
                                   List<VideoTagInfo> tagInfos) {
        TaskModel task = new TaskModel();
        task.id = id;
        task.video = video;
        task.model = model;
        task.fromDaldafen = fromDaldafen;
        task.tagInfos = tagInfos;
        return task;
    }
}
