/*
 * Stand-in for the network SDK (anetwork): what a request was asked with: the channel request to
 * send and whether cookies go with it.
 */
package anetwork.channel.unified;

import anet.channel.request.Request;
import anet.channel.statist.RequestStatistic;
import anet.channel.util.HttpUrl;

public class RequestConfig {
    private final Request awcnRequest;
    private final boolean cookieEnabled;
    /** The request's figures. */
    public final RequestStatistic rs;

    public RequestConfig(Request awcnRequest, boolean cookieEnabled) {
        this.awcnRequest = awcnRequest;
        this.cookieEnabled = cookieEnabled;
        this.rs = awcnRequest.rs;
    }

    public Request getAwcnRequest() {
        return awcnRequest;
    }

    public boolean isRequestCookieEnabled() {
        return cookieEnabled;
    }

    public String getUrlString() {
        return awcnRequest.getUrlString();
    }

    public HttpUrl getHttpUrl() {
        return HttpUrl.h(awcnRequest.getUrlString());
    }
}
