package com.taobao.qianniu.android.newrainbow.agent.request.raw;

import com.taobao.daldafen.android.newrainbow.agent.request.AgentRBRequestPool;
import com.taobao.daldafen.android.newrainbow.base.exception.RequestException;
import com.taobao.daldafen.android.newrainbow.base.request.AbsRBRequest;
import com.taobao.daldafen.android.newrainbow.base.request.raw.RBRawResponse;
import com.taobao.daldafen.android.newrainbow.base.request.raw.RBRawResponses;

/**
 * Turns raw channel replies into RBRawResponse values. A payload is decoded as UTF-8 text into a
 * success response, and a decoding failure gives code -5. An error reported by the base request
 * gives code -3 with its message.
 */
class RBRawRequest extends AbsRBRequest<RBRawResponse>{

    public RBRawRequest(AgentRBRequestPool agentRBRequestPool) {
        super(agentRBRequestPool);
    }

    @Override
    protected RBRawResponse doGeneratorErrorResponse(RequestException e) {
        return RBRawResponses.generatorFailedResp(-3, e.getMessage());
    }

    @Override
    protected RBRawResponse doGeneratorResponse(byte[] data) {
        try {
            // A null payload also ends up in the catch, because the String constructor throws on
            // null.
            return RBRawResponses.generatorSuccessResp(new String(data, "UTF-8"));
        } catch (Exception e) {
            return RBRawResponses.generatorFailedResp(-5, "decode failed");
        }
    }
}
