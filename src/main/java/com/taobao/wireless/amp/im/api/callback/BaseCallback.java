package com.taobao.wireless.amp.im.api.callback;

import com.taobao.wireless.amp.im.api.enu.NotifyError;
import com.taobao.wireless.amp.im.api.model.AMPProtocolHead;

/**
 * Receives the beans decoded from an envelope. AMPProtocoServicelUtil calls the one-argument method
 * declared on the callback's own class that takes the decoded bean, or onException when there is
 * none or decoding fails.
 */
public interface BaseCallback {

    void onException(NotifyError error, String info, Exception e, AMPProtocolHead head);
}
