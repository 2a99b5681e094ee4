/*
 * A singleton that sends a ping packet built by BizUtils over an agent pool tied to the PING
 * message type, and returns a PingRBResult. ping subscribes with immediate schedulers on the
 * calling thread and returns whatever result the callbacks have stored when subscribe returns. Any
 * error from the send becomes code -2 with the error's message. Debug builds trace the call.
 */
package com.taobao.qianniu.android.newrainbow.agent.request.ping;

import com.taobao.daldafen.android.newrainbow.agent.request.AgentRBRequestPool;
import com.taobao.qianniu.android.newrainbow.base.biz.BizUtils;
import com.taobao.qianniu.android.newrainbow.base.biz.ProtocolConstants;
import com.taobao.daldafen.android.newrainbow.base.request.ping.PingRBResult;
import com.taobao.daldafen.android.newrainbow.base.util.Utils;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 通道PING包
 */
public class PingRBProxy {
    private static final String TAG = "PingRBProxy";

    private static final PingRBProxy instance = new PingRBProxy();

    public static PingRBProxy getInstance() {
        return instance;
    }

    private PingRBRequest pingRBRequest;

    private PingRBProxy() {
        pingRBRequest = new PingRBRequest(new AgentRBRequestPool(ProtocolConstants.RainbowMsgType.PING.getCode()));
    }

    public PingRBResult ping(long timeout) {

        if (Utils.DEBUG) {
            Utils.sysTraceBegin(TAG, "ping");
        }

        byte[] reqPacket = BizUtils.generatorPingRequestContent();

        // A one-element array lets the callbacks write the result that ping returns.
        final PingRBResult[] pingRBResults = new PingRBResult[1];

        pingRBRequest.send(reqPacket, timeout, false).observeOn(Schedulers.immediate()).subscribeOn(Schedulers.immediate()).
                subscribe(new Action1<PingRBResult>() {
                    @Override
                    public void call(PingRBResult pingRBResult) {
                        pingRBResults[0] = pingRBResult;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        pingRBResults[0] = new PingRBResult(-2, throwable.getMessage());
                    }
                });

        if (Utils.DEBUG) {
            Utils.sysTraceEnd();
        }

        // This is null if neither callback has run by the time subscribe returns.
        return pingRBResults[0];
    }
}
