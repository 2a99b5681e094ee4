/*
 * Result of a local page query: the messages and whether more remain. Neither method has a
 * default.
 */
package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;
import java.util.ArrayList;

public interface AIMMsgListLocalMsgsListener {
    void onSuccess(ArrayList<AIMMessage> msgList, boolean hasMore);
    void onFailure(DPSError error);
}
