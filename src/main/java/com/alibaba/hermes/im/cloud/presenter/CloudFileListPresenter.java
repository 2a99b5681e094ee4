/*
 * Loads pages of the personal cloud file list on the network queue and passes each page, or a
 * failure, to CloudFileListActivity.onRequestCloudFileList. A refresh restarts at -1, and a
 * load-more requests from a start time the caller gives.
 */
package com.alibaba.hermes.im.cloud.presenter;

import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.AsyncContract;

import com.alibaba.hermes.im.CloudFileListActivity;
import com.alibaba.im.common.api.BizChatDocuments;
import com.alibaba.im.common.model.cloud.CloudFileList;

public class CloudFileListPresenter {

    public static final int PAGE_SIZE = 20;

    private CloudFileListActivity mViewer;

    /**
     * Counts the pages requested since the last refresh, so a refresh followed by two load-mores
     * gives 2. The count changes before the request completes.
     */
    public int currentIndex = 0;

    public CloudFileListPresenter(CloudFileListActivity viewer) {
        this.mViewer = viewer;
    }

    private void requestCloudFileList(final long startTime) {
        Async.on(mViewer, new AsyncContract<CloudFileList>() {

            @Override
            public CloudFileList doJob() throws Exception {
                return BizChatDocuments.getInstance().openPersonCloudDisk(startTime);
            }

            @Override
            public void result(CloudFileList result) {
                // A null result reaches the view as a null list but still counts as success, and
                // only a thrown error reports false.
                mViewer.onRequestCloudFileList(result != null ? result.list : null, true);
            }

            @Override
            public void error(Exception e) {
                mViewer.onRequestCloudFileList(null, false);
            }

        }).fire(Queues.obtainNetworkQueue());
    }

    public void loadMoreCloudFileList(long time) {
        currentIndex++;
        requestCloudFileList(time);
    }

    public void refreshCloudFileList() {
        currentIndex = 0;
        requestCloudFileList(-1);
    }
}
