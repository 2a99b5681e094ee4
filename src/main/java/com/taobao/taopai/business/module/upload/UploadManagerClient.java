package com.taobao.taopai.business.module.upload;

import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.tracking.PublishTracker;

public class UploadManagerClient {
    public UploadManagerClient(Object p0) {
    }

    public Object newWeitaoUpload(ShareVideoInfo p0, PublishTracker p1) {
        return null;
    }

    public void addLocalTaskForMaterial(ShareVideoInfo p0, PublishTracker p1) {
    }

    public void addLocalTask(ShareVideoInfo p0, Object p1, PublishTracker p2) {
    }

    public void addTaskListener(Object p0) {
    }

    public void removeTaskListener(Object p0) {
    }

    public Object newMaterialUpload(ShareVideoInfo p0, PublishTracker p1) {
        return null;
    }

    public Object newGoHiUpload(ShareVideoInfo p0) {
        return null;
    }

    public void addCoverTask(ShareVideoInfo p0, Object p1, PublishTracker p2) {
    }

    public int getTaskCount() {
        return 0;
    }
}
