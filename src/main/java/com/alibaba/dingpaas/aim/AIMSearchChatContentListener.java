/*
 * Result of a local content search: the hits and their total count, or the error.
 */
package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;
import java.util.ArrayList;

public interface AIMSearchChatContentListener {
    void onSuccess(ArrayList<AIMSearchChatResult> chatResults, int total);
    void onFailure(DPSError dpsError);
}
