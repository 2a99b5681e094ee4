/*
 * Implements each ApiHybrid call by hand. It builds an MtopRequestWrapper with the API name and
 * version from that method's annotation, adds the parameters under the same names, and runs it
 * through executeMtopRequest from BaseApiWorker, expecting an MtopResponseWrapper. An API name,
 * version or parameter changed in ApiHybrid must be changed here too.
 */
package android.alibaba.support.hybird.sdk.api;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

/**
 * Implements ApiHybrid: each method builds the request of its annotation and sends it.
 */
public class ApiHybrid_ApiWorker extends BaseApiWorker implements ApiHybrid {

    @Override
    public MtopResponseWrapper passAuthApp2Web(int appType, String targetUrl) throws MtopException {
        // Every call here is sent as POST, which the annotation does not state.
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.intl.mobile.passAuthApp2Web", "1.0", "POST");
        wrapper.addRequestParameters("appType", appType);
        wrapper.addRequestParameters("targetUrl", targetUrl);
        // Mirrors needLogin = true on the annotation; the other two sign-in calls set it the same
        // way.
        wrapper.setNeedLogin(true);
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    @Override
    public MtopResponseWrapper passAuthApp2WebNew(int appType, String targetUrl) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.passAuthApp2Web", "1.0", "POST");
        wrapper.addRequestParameters("appType", appType);
        wrapper.addRequestParameters("targetUrl", targetUrl);
        wrapper.setNeedLogin(true);
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    @Override
    public MtopResponseWrapper passAuthApp2WebNewForAccio(String source) throws MtopException {
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.icbu.passAuthApp2Web.accio", "1.0", "POST");
        wrapper.addRequestParameters("source", source);
        wrapper.setNeedLogin(true);
        // The MtopException declared on the method is how a failed call reaches the caller.
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }

    @Override
    public MtopResponseWrapper queryPageVersionList(int appId, String urlList) throws MtopException {
        // No setNeedLogin here, matching the annotation, which has no needLogin.
        MtopRequestWrapper wrapper = MtopRequestWrapper.build("mtop.alibaba.intl.mobile.queryPageVersionList", "1.0", "POST");
        wrapper.addRequestParameters("appId", appId);
        wrapper.addRequestParameters("urlList", urlList);
        return executeMtopRequest(wrapper, MtopResponseWrapper.class);
    }
}
