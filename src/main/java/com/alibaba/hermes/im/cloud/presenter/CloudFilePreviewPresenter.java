package com.alibaba.hermes.im.cloud.presenter;

import androidx.annotation.Nullable;

import com.alibaba.im.common.model.cloud.CloudFileDetail;
import com.alibaba.im.common.model.cloud.FileNode;

/**
 * Loads the details of a cloud file for its preview page.
 */
public interface CloudFilePreviewPresenter {

    /**
     * authType is used for a file of a one-to-one chat, cId for a file of a group chat.
     */
    void requestCloudFileDetail(String selfAliId, FileNode fileNode, String authType, String cId);

    /**
     * The preview page: told when loading starts, fails, or ends (with null when nothing came).
     */
    interface CloudFilePreviewView {

        void onReadyView();

        void onErrorView();

        void onFinishView(@Nullable CloudFileDetail cloudFileDetail);
    }
}
