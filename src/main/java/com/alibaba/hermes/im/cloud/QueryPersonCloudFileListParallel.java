/*
 * Supplies the first page of the personal cloud file list as a prefetch task keyed by ID, and
 * returns null when no account is logged in.
 */
package com.alibaba.hermes.im.cloud;

import android.alibaba.member.base.MemberInterface;
import android.nirvana.ext.parallels.BaseParallelBefore;

import com.alibaba.im.common.api.BizChatDocuments;
import com.alibaba.im.common.model.cloud.CloudFileList;

public class QueryPersonCloudFileListParallel extends BaseParallelBefore<CloudFileList> {

    public static final String ID = "QueryPersonCloudFileList";

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public CloudFileList getDataSync(String prefetchKey) throws Exception {
        MemberInterface memberInterface = MemberInterface.getInstance();
        if (memberInterface != null && memberInterface.hasAccountLogin()) {
            // -1 is the same start time that CloudFileListPresenter uses to refresh from the first
            // page.
            return BizChatDocuments.getInstance().openPersonCloudDisk(-1);
        }
        return null;
    }

}
