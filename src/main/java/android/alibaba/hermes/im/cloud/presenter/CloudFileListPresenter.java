/*
 * Pages the personal cloud file list into a CloudFileListActivity. Refresh resets the page counter
 * and requests with -1; load-more increments it and passes the caller's last start time. Each
 * request runs on the network queue, bound to the activity through Async.on, and reports back
 * through onRequestCloudFileList.
 */
package android.alibaba.hermes.im.cloud.presenter;

import com.alibaba.hermes.im.CloudFileListActivity;
import android.alibaba.im.common.api.BizChatDocuments;
import android.alibaba.im.common.model.cloud.CloudFileList;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.AsyncContract;

public class CloudFileListPresenter {

    private CloudFileListActivity mViewer;

    public CloudFileListPresenter(CloudFileListActivity viewer) {
        mViewer = viewer;
    }

    /**
     * The counter is 0 after refresh and goes up by one per load-more, e.g. 2 after two
     * load-mores; nothing here lowers it when a request fails.
     */
    public int currentIndex = 0;
    public static final int PAGE_SIZE = 20;

    public void refreshCloudFileList() {
        currentIndex = 0;
        requestCloudFileList(-1);
    }

    public void loadMoreCloudFileList(long lastStartTime) {
        currentIndex++;
        requestCloudFileList(lastStartTime);
    }

    private void requestCloudFileList(final long startTime) {
        Async.on(mViewer, new AsyncContract<CloudFileList>(){

            @Override
            public void error(Exception e) {
                // A failure passes null with false, which the viewer can tell apart from a
                // successful empty reply.
                mViewer.onRequestCloudFileList(null, false);
            }

            @Override
            public CloudFileList doJob() throws Exception {
                //将startTime 传出去
                return BizChatDocuments.getInstance().openPersonCloudDisk(startTime);
            }

            @Override
            public void result(CloudFileList result) {
                // A non-null result whose list is null is passed as null with true.
                mViewer.onRequestCloudFileList(result != null ? result.list : null, true);
            }
        }).fire(Queues.obtainNetworkQueue());
    }

}
