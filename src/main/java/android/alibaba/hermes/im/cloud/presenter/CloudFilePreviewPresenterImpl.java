/*
 * Loads the detail of one cloud file for a preview view. requestCloudFileByFileName does nothing
 * for a null node or a collected activity. Otherwise it puts the view in its ready state, fetches
 * the detail on the network queue with the node and auth type, and ends in onErrorView on failure
 * or onFinishView with the result.
 */
package android.alibaba.hermes.im.cloud.presenter;

import android.alibaba.im.common.api.BizChatDocuments;
import android.alibaba.im.common.model.cloud.CloudFileDetail;
import com.alibaba.im.common.model.cloud.FileNode;
import android.app.Activity;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.AsyncContract;

import java.lang.ref.WeakReference;

public class CloudFilePreviewPresenterImpl implements CloudFilePreviewPresenter {

    private CloudFilePreviewView mCloudFilePreviewView;
    /**
     * Held weakly so a pending request does not keep the activity alive; each request checks it
     * first.
     */
    private WeakReference<Activity> mContextRef;

    public CloudFilePreviewPresenterImpl(CloudFilePreviewView cloudFilePreviewView, WeakReference<Activity> contextRef) {
        this.mCloudFilePreviewView = cloudFilePreviewView;
        this.mContextRef = contextRef;
    }

    @Override
    public void requestCloudFileByFileName(FileNode fileNode, String authType) {
        if (fileNode != null) {
            if (mContextRef.get() == null) {
                return;
            }
            // Called before the async job starts, so the ready state always comes before a finish
            // or error callback.
            mCloudFilePreviewView.onReadyView();
            Async.on(mContextRef.get(), new AsyncContract<CloudFileDetail>() {

                @Override
                public void error(Exception e) {
                    mCloudFilePreviewView.onErrorView();
                }

                @Override
                public CloudFileDetail doJob() throws Exception {
                    return BizChatDocuments.getInstance().getFileDetail(fileNode, authType);
                }

                @Override
                public void result(CloudFileDetail result) {
                    mCloudFilePreviewView.onFinishView(result);
                }
            }).fire(Queues.obtainNetworkQueue());

        }
    }
}
