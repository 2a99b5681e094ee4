/*
 * Result of updateLocalExtensionByKey; neither method has a default.
 */
package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;

public interface AIMMsgUpdateLocalExtensionListener {
    void onSuccess();
    void onFailure(DPSError e);
}
