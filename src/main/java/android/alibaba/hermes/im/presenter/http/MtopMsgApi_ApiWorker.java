/*
 * Implements MtopMsgApi by building one POST MtopRequestWrapper per call with the same API name
 * and version. It adds each argument as a request parameter under its annotated name, requires
 * login and turns off default parameters. The request goes to BaseApiWorker.executeMtopRequest,
 * and the MtopResponseWrapper it gives back is returned unchanged.
 */
package android.alibaba.hermes.im.presenter.http;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

public class MtopMsgApi_ApiWorker extends BaseApiWorker implements android.alibaba.hermes.im.presenter.http.MtopMsgApi {
    @Override
    public MtopResponseWrapper setSubscription(String aliId, String subscriptionName, boolean subscribe) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.im.setting.setSubscription", "1.0", "POST");
        wrapper.addRequestParameters("aliId", aliId);
        wrapper.addRequestParameters("subscriptionName", subscriptionName);
        // The boolean is passed to addRequestParameters as is, with no string conversion here.
        wrapper.addRequestParameters("subscribe", subscribe);
        wrapper.setNeedLogin(true);
        // Matches enableDefaultParams = false on the interface method.
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    @Override
    public MtopResponseWrapper queryMemberInfoByLoginId(String queryType, String contactLoginId) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.im.queryMembersInfoByLoginId", "1.0", "POST");
        wrapper.addRequestParameters("queryType", queryType);
        wrapper.addRequestParameters("contactLoginId", contactLoginId);
        wrapper.setNeedLogin(true);
        wrapper.appendDefaultParams = false;
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }
}
