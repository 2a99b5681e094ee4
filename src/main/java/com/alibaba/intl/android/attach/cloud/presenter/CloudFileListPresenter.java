/*
 * Pages through the user's cloud file list for CloudFileListActivity. currentIndex counts pages:
 * refresh resets it to 0 and load-more advances it by one. Both then fetch one page of PAGE_SIZE
 * rows on the network queue and report either the list or an error back to the activity.
 */
package com.alibaba.intl.android.attach.cloud.presenter;

import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.AsyncContract;

import com.alibaba.intl.android.attach.cloud.activity.CloudFileListActivity;
import com.alibaba.intl.android.attach.cloud.sdk.biz.BizCloudFile;
import com.alibaba.intl.android.attach.pojo.CloudFileList;

public class CloudFileListPresenter {

    public static final int PAGE_SIZE = 20;

    CloudFileListActivity mViewer;

    public int currentIndex = 0;

    String mSupportFileFormat;

    public CloudFileListPresenter(CloudFileListActivity viewer) {
        mViewer = viewer;
    }

    public void refreshCloudFileList() {
        currentIndex = 0;
        requestCloudFileList();
    }

    public void loadMoreCloudFileList() {
        currentIndex++;
        requestCloudFileList();
    }

    public void setSupportFileFormat(String fileFormat) {
        mSupportFileFormat = fileFormat;
    }

    private void requestCloudFileList() {
        Async.on(mViewer, new AsyncContract<CloudFileList>() {
            @Override
            public CloudFileList doJob() throws Exception {
                // startRow is currentIndex times PAGE_SIZE, so page 2 asks for rows starting at
                // 40. The format filter is whatever setSupportFileFormat last stored, or null if
                // it was never called.
                return BizCloudFile.getInstance().getCloudFileList(currentIndex * PAGE_SIZE, PAGE_SIZE, mSupportFileFormat);
            }

            @Override
            public void error(Exception error) {
                // Steps the page count back so the next load-more asks for the same page again. A
                // null result or a null list also ends up here through error(null).
                currentIndex--;
                mViewer.onRequestCloudFileListError(0, "");
            }

            @Override
            public void result(CloudFileList result) {
                if (result == null || result.getCloudFileList() == null) {
                    error(null);
                } else {
                    mViewer.onRequestCloudFileList(result);
                }
            }
        }).fire(Queues.obtainNetworkQueue());
    }
}
