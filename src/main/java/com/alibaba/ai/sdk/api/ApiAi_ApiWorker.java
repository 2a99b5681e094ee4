/*
 * Hand-written implementation of ApiAi. Each method builds a POST MtopRequestWrapper from the same
 * api name and version as its interface annotation. Where the interface marks it, it attaches the
 * user info, then adds each argument under its annotated parameter name. It then requires login,
 * turns off default parameters and executes through BaseApiWorker.executeMtopRequest. Api names
 * and parameter keys must stay in step with ApiAi. No method checks the response; BizAi decides
 * what counts as success.
 */
package com.alibaba.ai.sdk.api;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

public class ApiAi_ApiWorker extends BaseApiWorker implements ApiAi {

    /**
     * 获取意图卡片
     */
    @Override
    public MtopResponseWrapper fetchSceneCard(String selfId, int bizScene,
                                              String cardParamJson, String cardUserJson,
                                              String cardExtraJson) throws MtopException {
        // Every request here is sent as POST.
        MtopRequestWrapper mtopRequest = MtopRequestWrapper.build("mtop.alibaba.intl.mobile.interaction.fetchSceneCard", "1.0", "POST");
        // The first argument is attached as user info, not as a request parameter.
        mtopRequest.setUserInfo(selfId);
        mtopRequest.addRequestParameters("cardScene", bizScene);
        mtopRequest.addRequestParameters("cardParamContext", cardParamJson);
        mtopRequest.addRequestParameters("cardUserContext", cardUserJson);
        mtopRequest.addRequestParameters("cardExtraContext", cardExtraJson);
        mtopRequest.setNeedLogin(true);
        // Matches enableDefaultParams = false in the interface annotation.
        mtopRequest.appendDefaultParams = false;
        // Returns the wrapper as received, failed responses included.
        return this.executeMtopRequest(mtopRequest, MtopResponseWrapper.class);
    }

    @Override
    public MtopResponseWrapper requestAi(String selfId, String service, String keyword, String requestId,
                                         long transferProtocol, String context) throws MtopException {
        MtopRequestWrapper mtopRequest = MtopRequestWrapper.build("mtop.alibaba.intl.ai.assistant.request", "1.0", "POST");
        mtopRequest.setUserInfo(selfId);
        mtopRequest.addRequestParameters("service", service);
        mtopRequest.addRequestParameters("question", keyword);
        mtopRequest.addRequestParameters("requestId", requestId);
        // Added as a long, matching the interface's parameter type.
        mtopRequest.addRequestParameters("transferProtocol", transferProtocol);
        mtopRequest.addRequestParameters("context", context);
        mtopRequest.setNeedLogin(true);
        mtopRequest.appendDefaultParams = false;
        return this.executeMtopRequest(mtopRequest, MtopResponseWrapper.class);
    }

    @Override
    public MtopResponseWrapper requestAiUseNewModel(String requestId, String context) throws MtopException {
        // No setUserInfo call, matching the interface, which has no user info argument here.
        MtopRequestWrapper mtopRequest = MtopRequestWrapper.build("mtop.alibaba.intl.ai.reception.advice", "1.0", "POST");
        mtopRequest.addRequestParameters("requestId", requestId);
        mtopRequest.addRequestParameters("context", context);
        mtopRequest.setNeedLogin(true);
        mtopRequest.appendDefaultParams = false;
        return this.executeMtopRequest(mtopRequest, MtopResponseWrapper.class);
    }

    @Override
    public MtopResponseWrapper requestOnOff(String selfAliId) throws MtopException {
        // Carries no request parameters; the account is identified only through user info.
        MtopRequestWrapper mtopRequest = MtopRequestWrapper.build("mtop.alibaba.camel.ai.risk", "1.0", "POST");
        mtopRequest.setUserInfo(selfAliId);
        mtopRequest.setNeedLogin(true);
        mtopRequest.appendDefaultParams = false;
        return this.executeMtopRequest(mtopRequest, MtopResponseWrapper.class);
    }

    @Override
    public MtopResponseWrapper trigger(String selfAliId, String scene, String action, String source,
        String requestId, String paramsMap) throws MtopException {
        MtopRequestWrapper mtopRequest = MtopRequestWrapper.build("mtop.alibaba.intl.action.event.request", "1.0", "POST");
        mtopRequest.setUserInfo(selfAliId);
        mtopRequest.addRequestParameters("scene", scene);
        mtopRequest.addRequestParameters("action", action);
        mtopRequest.addRequestParameters("source", source);
        mtopRequest.addRequestParameters("requestId", requestId);
        // Passed through as the caller's serialized JSON string.
        mtopRequest.addRequestParameters("paramsMap", paramsMap);
        mtopRequest.setNeedLogin(true);
        mtopRequest.appendDefaultParams = false;
        return this.executeMtopRequest(mtopRequest, MtopResponseWrapper.class);
    }
}
