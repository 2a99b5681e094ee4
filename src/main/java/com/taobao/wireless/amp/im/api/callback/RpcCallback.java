package com.taobao.wireless.amp.im.api.callback;

import com.taobao.wireless.amp.im.api.model.BizAck;
import com.taobao.wireless.amp.im.api.model.RPCData;

/**
 * Handlers for the answers to calls sent over the long connection.
 */
public interface RpcCallback extends BaseCallback {

    default void callback(RPCData rpcData) {
    }

    default void callback(BizAck bizAck) {
    }
}
