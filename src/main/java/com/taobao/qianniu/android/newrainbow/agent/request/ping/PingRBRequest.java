package com.taobao.qianniu.android.newrainbow.agent.request.ping;

import com.taobao.daldafen.android.newrainbow.agent.request.AgentRBRequestPool;
import com.taobao.daldafen.android.newrainbow.base.exception.RequestException;
import com.taobao.daldafen.android.newrainbow.base.request.AbsRBRequest;
import com.taobao.daldafen.android.newrainbow.base.request.ping.PingRBResult;

/**
 * Maps a ping reply to a PingRBResult, and turns errors reported by the base request into code -2
 * carrying the exception's message.
 */
class PingRBRequest extends AbsRBRequest<PingRBResult> {

    public PingRBRequest(AgentRBRequestPool agentRBRequestPool) {
        super(agentRBRequestPool);
    }

    @Override
    protected PingRBResult doGeneratorResponse(byte[] data) {
        try {
            // Only a non-null, zero-length payload counts as a successful ping (code 0); null or
            // any non-empty payload yields code -2.
            if (data != null && data.length == 0) {
                return new PingRBResult(0);
            } else {
                return new PingRBResult(-2, "packet is empty");
            }
        } catch (Exception e) {
            return new PingRBResult(-1, e.getMessage());
        }
    }

    @Override
    protected PingRBResult doGeneratorErrorResponse(RequestException e) {
        return new PingRBResult(-2, e.getMessage());
    }
}
