/*
 * Stand-in for the network SDK (anetwork): a request as it crosses to the network delegates. It
 * wraps the caller's Request and carries what the delegates note on the way (the DNS answer,
 * whether it was moved from SPDY to HTTP).
 */
package anetwork.channel.aidl;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

import anetwork.channel.Request;
import anetwork.channel.dns.DnsInfo;

public class ParcelableRequest {
    private static final AtomicInteger SEQ = new AtomicInteger();

    private final Request request;
    private final String seqNo;
    private DnsInfo dnsInfo;
    private boolean requestDegrade;

    public ParcelableRequest(Request request) {
        this.request = request;
        this.seqNo = "NW" + SEQ.incrementAndGet();
    }

    public Request getRequest() {
        return request;
    }

    /** The request's URL; null when it has none or it does not parse. */
    public URL getURL() {
        try {
            return request == null || request.getUrlString() == null ? null : new URL(request.getUrlString());
        } catch (MalformedURLException e) {
            return null;
        }
    }

    public String getSeqNo() {
        return seqNo;
    }

    public DnsInfo getDnsInfo() {
        return dnsInfo;
    }

    public void setDnsInfo(DnsInfo dnsInfo) {
        this.dnsInfo = dnsInfo;
    }

    public boolean isRequestDegrade() {
        return requestDegrade;
    }

    public void setIsRequestDegrade(boolean requestDegrade) {
        this.requestDegrade = requestDegrade;
    }
}
