/*
 * Stand-in for the API gateway SDK (mtopsdk): one gateway call with its settings, carried out
 * through MtopBuilder (over HTTP to the address that MtopSetting names).
 */
package mtopsdk.mtop;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.common.MtopNetworkProp;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.util.MtopStatistics;

public class MtopProxy extends MtopProxyBase {
    public MtopRequest mtopRequest;
    public MtopNetworkProp property;
    public Object context;
    public MtopListener callback;
    public MtopStatistics stat = new MtopStatistics();
    private String fullBaseUrl;

    public MtopProxy(MtopRequest mtopRequest, MtopNetworkProp property, Object context, MtopListener callback) {
        this.mtopRequest = mtopRequest;
        this.property = property == null ? new MtopNetworkProp() : property;
        this.context = context;
        this.callback = callback;
    }

    public MtopRequest getMtopRequest() {
        return mtopRequest;
    }

    public MtopNetworkProp getProperty() {
        return property;
    }

    public String getFullBaseUrl() {
        return fullBaseUrl;
    }

    public void setFullBaseUrl(String fullBaseUrl) {
        this.fullBaseUrl = fullBaseUrl;
    }

    /** Carries the call out on this thread. */
    public MtopResponse syncApiCall() {
        MtopBuilder builder = new MtopBuilder(Mtop.instance(Mtop.Id.INNER, null), mtopRequest, property.ttid);
        builder.mtopProp = property;
        builder.reqContext(context);
        MtopResponse response = builder.syncRequest();
        if (response.getMtopStat() != null) {
            stat = response.getMtopStat();
        }
        return response;
    }
}
