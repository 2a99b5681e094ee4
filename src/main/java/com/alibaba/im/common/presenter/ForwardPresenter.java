package com.alibaba.im.common.presenter;

import com.alibaba.im.common.model.cloud.FileNode;

import java.util.List;

/**
 * Forwards cloud files into a chat for the signed-in account selfAliId.
 */
public interface ForwardPresenter {

    /**
     * Forwards the files to the chat between fromAliId and toAliId (the conversation toCId).
     */
    void batchForward(String selfAliId, List<FileNode> nodes, String fromAliId, String toAliId, String toCId);
}
