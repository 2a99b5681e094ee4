/*
 * Receives the conversations that were asked for, or a DPSError on failure.
 */
package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;

import java.util.ArrayList;

public interface AIMConvGetConvListener {
    void onSuccess(ArrayList<AIMConversation> conversations);
    void onFailure(DPSError error);
}
