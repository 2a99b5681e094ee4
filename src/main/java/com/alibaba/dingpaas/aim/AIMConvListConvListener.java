/*
 * Receives a page of conversations with hasMore and nextCursor, or a DPSError on failure.
 */
package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;

import java.util.ArrayList;

public interface AIMConvListConvListener {
    void onSuccess(ArrayList<AIMConversation> conversations, boolean hasMore, long nextCursor);
    void onFailure(DPSError error);
}
