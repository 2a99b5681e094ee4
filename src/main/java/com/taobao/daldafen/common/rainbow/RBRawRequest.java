/*
 * Turns the outcome of a pooled request into an RBRawResponse. A send failure becomes a
 * send-failed error carrying the exception message. A received body is decoded as UTF-8 text and
 * wrapped, unparsed, as a JSON response. The two hooks overridden from AbsRBRequest only delegate
 * to the protected converters.
 */
package com.taobao.daldafen.common.rainbow;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.android.newrainbow.agent.request.AgentRBRequestPool;
import com.taobao.daldafen.android.newrainbow.base.exception.RequestException;
import com.taobao.daldafen.android.newrainbow.base.request.AbsRBRequest;

/**
 * 基于Rx的彩虹请求
 */
class RBRawRequest extends AbsRBRequest {
    static {
        ReportUtil.by(2031046279);
    }

    @Override
    protected Object doGeneratorErrorResponse(RequestException requestException) {
        return toErrorResponse(requestException);
    }

    @Override
    protected Object doGeneratorResponse(byte[] respBody) {
        return toResponse(respBody);
    }

    public RBRawRequest(AgentRBRequestPool requestPool) {
        super(requestPool);
    }

    protected RBRawResponse toErrorResponse(RequestException requestException) {
        // The code is always the send-failed code, whatever kind of failure the exception
        // describes; only its message is kept.
        return RBRawResponses.ofError(RBRawResponses.ERROR_OPT_CODE_SEND_FAILED, requestException.getMessage());
    }

    protected RBRawResponse toResponse(byte[] respBody) {
        String json;
        try {
            // Any exception here, such as a null body, is returned as a parse-failure error
            // instead of being thrown.
            json = new String(respBody, "UTF-8");
        } catch (Exception e) {
            return RBRawResponses.ofError(RBRawResponses.ERROR_OPT_CODE_PARSE_RESP_FAILED, "decode failed");
        }
        // No JSON parsing happens here, and ofJson leaves the code at 0, so any decodable body
        // counts as success.
        return RBRawResponses.ofJson(json);
    }

}
