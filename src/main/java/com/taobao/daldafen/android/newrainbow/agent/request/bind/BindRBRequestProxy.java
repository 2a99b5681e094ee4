/*
 * Offers a blocking-style bind call through one shared instance. That instance is created when the
 * class loads. It owns a single BindRBRequest whose pool is set to the bind-user packet type, so
 * every call goes through that request. request builds the bind payload for a user, sends it, and
 * stores the emitted response or an error response in a local holder before returning it.
 */
package com.taobao.daldafen.android.newrainbow.agent.request.bind;

import com.taobao.daldafen.android.newrainbow.agent.request.AgentRBRequestPool;
import com.taobao.qianniu.android.newrainbow.base.biz.BizUtils;
import com.taobao.qianniu.android.newrainbow.base.biz.ProtocolConstants;
import com.taobao.daldafen.android.newrainbow.base.request.bind.BindRBResponse;
import com.taobao.daldafen.android.newrainbow.base.request.bind.BindRBResponses;
import com.taobao.daldafen.android.newrainbow.base.util.Utils;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BindRBRequestProxy {

    private static final String TAG = "BindRBRequestProxy";

    private static final BindRBRequestProxy instance = new BindRBRequestProxy();

    public static BindRBRequestProxy getInstance(){
        return instance;
    }

    private BindRBRequest bindRBRequest;
    private BindRBRequestProxy() {
        AgentRBRequestPool agentRBRequestPool = new AgentRBRequestPool(ProtocolConstants.RainbowMsgType.BIND_USER.getCode());
        bindRBRequest = new BindRBRequest(agentRBRequestPool);
    }

    public BindRBResponse request(String userId, long delayMs){

        if(Utils.DEBUG) {
            Utils.sysTraceBegin(TAG, "request");
        }
        // A one-slot array lets the anonymous callbacks write into this method's frame. It stays
        // null unless a callback runs before subscribe returns.
        final BindRBResponse[] response = new BindRBResponse[1];
        byte[] content = BizUtils.generatorBindRequestContent(userId);
        bindRBRequest.send(content, delayMs, false)
                .subscribeOn(Schedulers.immediate())
                .observeOn(Schedulers.immediate())
                .subscribe(new Action1<BindRBResponse>() {
                    @Override
                    public void call(BindRBResponse resp) {
                        response[0] = resp;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A thrown error becomes code -3, the same code BindRBRequest uses for
                        // request errors.
                        response[0] = BindRBResponses.generatorFailedResp(-3, throwable.getMessage());
                    }
                });

        if(Utils.DEBUG) {
            Utils.sysTraceEnd();
        }
        return response[0];
    }

}
