/*
 * Fetches one cloud file's detail for preview and moves CloudFilePreviewView through its ready,
 * finished and error states. requestCloudFileDetail calls onReadyView, then on the network queue
 * chooses a group-file fetch for a tribe conversation and a plain file-detail request otherwise.
 * It passes the outcome to onFinishView.
 */
package com.alibaba.hermes.im.cloud.presenter;

import android.alibaba.track.base.model.TrackFrom;
import android.app.Activity;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.AsyncContract;

import androidx.annotation.Nullable;

import android.alibaba.im.common.api.BizBusinessCard;
import com.alibaba.im.common.api.BizChatDocuments;
import com.alibaba.im.common.model.cloud.CloudFileDetail;
import com.alibaba.im.common.model.cloud.FileNode;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.lang.ref.WeakReference;

public class CloudFilePreviewPresenterImpl implements CloudFilePreviewPresenter{
    private final CloudFilePreviewView mCloudFilePreviewView;
    private WeakReference<Activity> mContextRef;

    public CloudFilePreviewPresenterImpl(CloudFilePreviewView mCloudFilePreviewView, WeakReference<Activity> contextRef) {
        this.mCloudFilePreviewView = mCloudFilePreviewView;
        this.mContextRef = contextRef;
    }

    @Override
    public void requestCloudFileDetail(final String selfAliId, final FileNode fileNode, final String authType, final String cId){
        // With no file node or no live Activity, nothing happens, not even onReadyView.
        if (fileNode == null) {
            return;
        }
        if (mContextRef.get() == null) {
            return;
        }
        if (mCloudFilePreviewView != null) {
            mCloudFilePreviewView.onReadyView();
        }
        Async.on(mContextRef.get(), new AsyncContract<CloudFileDetail>() {
            @Override
            public void error(Exception e) {
                if (mCloudFilePreviewView != null) {
                    mCloudFilePreviewView.onErrorView();
                }
            }

            @Override
            public CloudFileDetail doJob() {
                CloudFileDetail cloudFileDetail = null;
                try {
                    if (ImUtils.isTribe(cId)) {
                        // Group files go through the business-card API with a CloudFilePreview
                        // track source, and authType is used only on the non-group path.
                        cloudFileDetail = BizBusinessCard.getInstance().fetchGroupFile(selfAliId, fileNode, cId, new TrackFrom("CloudFilePreview"));
                    } else {
                        cloudFileDetail = BizChatDocuments.getInstance().getFileDetail(selfAliId, fileNode, authType);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The ids and auth type are logged only when debug logging is on.
                    if (ImLog.debug()) {
                        ImLog.eMsg("CloudFilePreview", "getFileDetail error. e="+e.getMessage()+",selfAliId="+selfAliId+fileNode+",authType="+authType);
                    }
                }
                return cloudFileDetail;
            }

            @Override
            public void result(@Nullable CloudFileDetail result) {
                // The null checks on the view let the presenter run without one, and result may be
                // null.
                if (mCloudFilePreviewView != null) {
                    mCloudFilePreviewView.onFinishView(result);
                }
            }
        }).fire(Queues.obtainNetworkQueue());
    }
}
