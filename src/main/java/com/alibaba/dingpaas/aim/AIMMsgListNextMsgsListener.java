/*
 * Result of listNextMsgs: a page and a more-flag on success, or a list of message batches plus the
 * error on failure.
 */
package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;
import java.util.ArrayList;

public interface AIMMsgListNextMsgsListener {
    void onSuccess(ArrayList<AIMMessage> msgList, boolean hasMore);
    void onFailure(ArrayList<ArrayList<AIMMessage>> arrayList, DPSError error);
}
