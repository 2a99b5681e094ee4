/*
 * Stand-in for the network SDK (anetwork): one request on its way through the SPDY/HTTP
 * delegates: the request, where it goes (host, ip, port, connection type), and how often it was
 * retried, degraded and redirected.
 */
package anetwork.channel.entity;

import java.net.URL;

import anetwork.channel.aidl.ParcelableRequest;
import anetwork.channel.http.NetworkStatusHelper;
import anetwork.channel.statist.StatisticData;

public class RequestContext {
    public static final int DEFAULT_TYPE = 0;
    public static final int TYPE_HTTP = 1;
    /** Retries a request gets before it is degraded or fails. */
    private static final int MAX_RETRY = 2;

    private final ParcelableRequest request;
    private final int type;
    private URL url;
    private URL redirectUrl;
    private int retryCount;
    private int degradeCount;
    private int redirectCount;
    private StatisticData statisticData;

    public RequestContext(ParcelableRequest request, int type) {
        this.request = request;
        this.type = type;
        this.url = request == null ? null : request.getURL();
        if (request != null && request.isRequestDegrade()) {
            degradeCount++;
        }
    }

    public ParcelableRequest getRequest() {
        return request;
    }

    public int getType() {
        return type;
    }

    public URL getUrl() {
        return url;
    }

    public String getHost() {
        return url == null ? null : url.getHost();
    }

    /** The address the request goes to: the DNS answer when there is one, else the host. */
    public String getIp() {
        if (request != null && request.getDnsInfo() != null && request.getDnsInfo().getIp() != null) {
            return request.getDnsInfo().getIp();
        }
        return getHost();
    }

    public String getPort() {
        if (url == null) {
            return null;
        }
        return String.valueOf(url.getPort() != -1 ? url.getPort() : url.getDefaultPort());
    }

    public String getConnType() {
        return type == TYPE_HTTP ? "http" : (url != null && "https".equalsIgnoreCase(url.getProtocol()) ? "https" : "spdy");
    }

    public String getSeqNo() {
        return request == null ? null : request.getSeqNo();
    }

    public boolean isProxy() {
        return NetworkStatusHelper.isProxy();
    }

    public int getDegradeCount() {
        return degradeCount;
    }

    /** Whether one more retry is allowed; each call that says yes counts one retry. */
    public synchronized boolean canRetry() {
        if (retryCount < MAX_RETRY) {
            retryCount++;
            return true;
        }
        return false;
    }

    public void setStatisticData(StatisticData statisticData) {
        this.statisticData = statisticData;
    }

    public StatisticData getStatisticData() {
        return statisticData;
    }

    public void setRedirectUrl(URL redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public URL getRedirectUrl() {
        return redirectUrl;
    }

    /** The request follows the redirect: its URL becomes the redirect target. */
    public void onRedirect() {
        redirectCount++;
        if (redirectUrl != null) {
            url = redirectUrl;
        }
    }

    public int getRedirectCount() {
        return redirectCount;
    }
}
