// Stand-in for the DingPaaS AIM messaging SDK: written from what the program's callers use.
package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;

public interface AIMConvCreateSingleConvListener {
    void onSuccess(AIMConversation conversation);

    void onFailure(DPSError error);
}
