/*
 * Uploads an image to the CDN off the calling thread. loadImage creates one TaskUploadToCdn on
 * first use and reuses it afterwards. It submits a Runnable to ThreadManager, tagged with this
 * instance's uniqueId, that passes the URL, business code, owner id and callback to uploadToCdn.
 */
package com.alibaba.icbu.alisupplier.coreplugin.qap.richedit;

import com.alibaba.icbu.alisupplier.bizbase.base.filecenter.TaskUploadToCdn;
import com.alibaba.icbu.alisupplier.utils.UUidUtils;
import com.taobao.android.qthread.ThreadManager;

public class ImageUpload {
    protected String uniqueId = getClass().getSimpleName() + " " + UUidUtils.getUUID();
    private TaskUploadToCdn taskUploadToCdn;

    void loadImage(final String url, final String bizCode, final String ownerUserId, final TaskUploadToCdn.UploadToCdnCallBack uploadToCdnCallBack) {
        if (taskUploadToCdn== null){
            taskUploadToCdn = new TaskUploadToCdn();
        }
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                taskUploadToCdn.uploadToCdn(url, bizCode, ownerUserId, uploadToCdnCallBack);
            }
        }, "ImageUpload", uniqueId, false);
    }
}
