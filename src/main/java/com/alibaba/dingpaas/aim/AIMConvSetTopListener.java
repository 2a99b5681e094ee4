// Stand-in for the DingPaaS AIM messaging SDK: written from what the program's callers use.
package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;

public interface AIMConvSetTopListener {
    void onSuccess(long topRank);

    void onFailure(DPSError error);
}
