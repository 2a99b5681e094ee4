/*
 * Prefetches the first page of the user's personal cloud file list as a named parallel task.
 * getDataSync returns the list fetched with start time -1, the same value the list presenter's
 * refresh uses, or null when no account is logged in.
 */
package android.alibaba.hermes.im.cloud;

import android.alibaba.im.common.api.BizChatDocuments;
import android.alibaba.im.common.model.cloud.CloudFileList;
import android.alibaba.member.base.MemberInterface;
import android.nirvana.ext.parallels.BaseParallelBefore;

public class QueryPersonCloudFileListParallel extends BaseParallelBefore<CloudFileList> {
    public static final String ID = "QueryPersonCloudFileList";

    @Override
    public String getId() {
        return ID;
    }

    @Override
    protected CloudFileList getDataSync(String param) throws Exception {
        MemberInterface memberInterface = MemberInterface.getInstance();
        if (memberInterface != null && memberInterface.hasAccountLogin()) {
            return BizChatDocuments.getInstance().openPersonCloudDisk(-1);
        }
        return null;
    }
}
