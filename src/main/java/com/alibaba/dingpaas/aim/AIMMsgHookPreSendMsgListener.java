// Stand-in for the DingPaaS AIM messaging SDK: written from what the program's callers use.
package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;

/**
 * Told by the pre-send hook whether the message may go on to the server.
 */
public interface AIMMsgHookPreSendMsgListener {
    void onSuccess(AIMMessage message);

    void onFailure(DPSError error);
}
