/*
 * Turns raw bind replies into BindRBResponse objects for requests sent through an
 * AgentRBRequestPool, decoding the bytes as UTF-8 text.
 */
package com.taobao.daldafen.android.newrainbow.agent.request.bind;

import com.taobao.daldafen.android.newrainbow.agent.request.AgentRBRequestPool;
import com.taobao.daldafen.android.newrainbow.base.exception.RequestException;
import com.taobao.daldafen.android.newrainbow.base.request.AbsRBRequest;
import com.taobao.daldafen.android.newrainbow.base.request.bind.BindRBResponse;
import com.taobao.daldafen.android.newrainbow.base.request.bind.BindRBResponses;

public class BindRBRequest extends AbsRBRequest<BindRBResponse> {

    public BindRBRequest(AgentRBRequestPool bgentRbRequestPool) {
        super(bgentRbRequestPool);
    }

    @Override
    protected BindRBResponse doGeneratorErrorResponse(RequestException rbException) {
        // Request errors map to code -3 with the exception's message.
        return BindRBResponses.generatorFailedResp(-3, rbException.getMessage());
    }

    @Override
    protected BindRBResponse doGeneratorResponse(byte[] bytes) {
        // A null byte array makes the String constructor throw; that is caught here and reported
        // as code -5 "decode failed".
        try {
            String result = new String(bytes, "UTF-8");
            return BindRBResponses.generatorSuccessResp(result);
        }catch (Exception e){
            return BindRBResponses.generatorFailedResp(-5, "decode failed");
        }
    }
}
