/*
 * Routes each request over one of two transports held in a fixed two-slot array: slot 0 is the
 * HTTP delegate and slot 1 the ANetwork delegate used for SPDY. asyncSend attaches DNS information
 * to the request, then picks HTTP when the degrade strategy says so, when a proxy is active or
 * when SPDY is switched off, and picks SPDY otherwise. A SPDY send is wrapped in a FutureResult
 * whose target can later be swapped: degrade reports the error, resends the same request over HTTP
 * and refreshes that FutureResult, so a caller already holding it ends up waiting on the HTTP
 * attempt. A failure to even start a SPDY send falls back to HTTP at once.
 */
package anetwork.channel.degrade;

import android.content.Context;
import android.webkit.URLUtil;

import anetwork.channel.aidl.NetworkResponse;
import anetwork.channel.aidl.ParcelableFuture;
import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.ParcelableRequest;
import anetwork.channel.aidl.RemoteNetwork$Stub;
import anetwork.channel.anet.ANetworkDelegate;
import anetwork.channel.dns.DnsInfo;
import anetwork.channel.dns.DnsManager;
import anetwork.channel.degrade.strategy.DegradeHelper;
import anetwork.channel.monitor.ErrorReporter;
import anetwork.channel.config.SpdySwitch;
import anetwork.channel.http.HttpNetworkDelegate;
import anetwork.channel.http.NetworkStatusHelper;
import anetwork.channel.policy.UrlPolicy;

import java.net.URL;

import mtopsdk.common.util.TBSdkLog;

import pnf.this_.object.does.not.Exist;

public class DegradableNetworkDegate extends RemoteNetwork$Stub {
    /**
     * The slot order is set by the constructor, and getHttpDelegate and getSpdyDelegate rely on
     * it.
     */
    RemoteNetwork$Stub[] delegates = new RemoteNetwork$Stub[2];
    int index = 0;

    public DegradableNetworkDegate(Context context) {
        this.delegates[0] = new HttpNetworkDelegate(context);
        this.delegates[1] = new ANetworkDelegate(context);
    }

    private RemoteNetwork$Stub getHttpDelegate() {
        Exist.mark(Exist.check() ? 1 : 0);
        return this.delegates[0];
    }

    private RemoteNetwork$Stub getSpdyDelegate() {
        Exist.mark(Exist.check() ? 1 : 0);
        return this.delegates[1];
    }

    @Override
    public NetworkResponse syncSend(ParcelableRequest parcelableRequest) {
        Exist.mark(Exist.check() ? 1 : 0);
        // No listener is passed, so the caller learns the result only through the returned future.
        ParcelableFuture future = asyncSend(parcelableRequest, (ParcelableNetworkListener) null);
        try {
            // Waits up to 20000 ms; any failure, including calling get on a null future left by a
            // failed HTTP submit, is printed and turns into a null response.
            return future.get(20000L);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public ParcelableFuture asyncSend(ParcelableRequest parcelableRequest, ParcelableNetworkListener parcelableNetworkListener) {
        Exist.mark(Exist.check() ? 1 : 0);
        ParcelableFuture parcelableFuture;
        boolean isSsl = UrlPolicy.isSslUrl(parcelableRequest.getURL().toString());
        DnsInfo dnsInfo = DnsManager.getDnsInfo(parcelableRequest.getURL().getHost());
        // The lookup is stored on the request before any branch, so it travels with the request
        // whichever transport is chosen.
        parcelableRequest.setDnsInfo(dnsInfo);
        // The strategy verdict is checked first; the proxy and switch checks only run when it does
        // not degrade.
        if (DegradeHelper.shouldDegrade(parcelableRequest.getURL(), isSsl, dnsInfo)) {
            TBSdkLog.i("ANet.DegradableNetworkDegate", "[asyncSend]SPDY to HTTP");
            parcelableFuture = sendByHttp(parcelableRequest, parcelableNetworkListener);
        } else if (NetworkStatusHelper.isProxy() || !SpdySwitch.isSpdyEnabled()) {
            TBSdkLog.i("ANet.DegradableNetworkDegate", "[asyncSend]当前网络存在Proxy或spdy开关被关闭, 直接走HTTP");
            parcelableFuture = sendByHttp(parcelableRequest, parcelableNetworkListener);
        } else {
            parcelableFuture = sendBySpdy(parcelableRequest, parcelableNetworkListener, isSsl);
        }
        return parcelableFuture;
    }

    private FutureResult sendBySpdy(ParcelableRequest parcelableRequest, ParcelableNetworkListener parcelableNetworkListener, boolean isSsl) {
        Exist.mark(Exist.check() ? 1 : 0);
        TBSdkLog.i("ANet.DegradableNetworkDegate", parcelableRequest.getSeqNo(), "send request by SPDY. isSsl=" + isSsl);
        // Created empty so the SPDY listener can hold it before the transport's own future exists;
        // the real future is attached below.
        FutureResult futureResult = new FutureResult(null);
        // The listener is given this delegate, the caller's listener, the request and the wrapper,
        // the same values that degrade takes as arguments.
        SpdyResponseListener spdyResponseListener = new SpdyResponseListener(this, parcelableNetworkListener, parcelableRequest, futureResult);
        ParcelableFuture parcelableFuture = null;
        try {
            parcelableFuture = getSpdyDelegate().asyncSend(parcelableRequest, spdyResponseListener);
        } catch (Throwable th) {
            TBSdkLog.w("ANet.DegradableNetworkDegate", "[sendBySpdy]spdy asyncSend failed:", th);
            // The HTTP resend gets the caller's original listener, not the SPDY wrapper listener.
            parcelableFuture = sendByHttp(parcelableRequest, parcelableNetworkListener);
        }
        // If the SPDY send threw, the request is resent over HTTP and the result wraps that
        // future.
        futureResult.setDelegate(parcelableFuture);
        return futureResult;
    }

    private ParcelableFuture sendByHttp(ParcelableRequest parcelableRequest, ParcelableNetworkListener parcelableNetworkListener) {
        Exist.mark(Exist.check() ? 1 : 0);
        ParcelableFuture parcelableFuture = null;
        try {
            parcelableFuture = getHttpDelegate().asyncSend(parcelableRequest, parcelableNetworkListener);
        } catch (Throwable th) {
            TBSdkLog.w("ANet.DegradableNetworkDegate", "http asyncSend failed:", th);
        }
        // Null when the HTTP delegate throws, and callers pass that null on.
        return parcelableFuture;
    }

    /**
     * Always returns true. The error is reported for the host first, then the HTTP resend is
     * started and swapped into futureResult, and only after that is the host/IP pair marked failed
     * in DNS, and only when the strategy asks for it for this URL.
     */
    final boolean degrade(int errorCode, String host, String ip, int port, ParcelableRequest parcelableRequest, ParcelableNetworkListener parcelableNetworkListener, FutureResult futureResult) {
        TBSdkLog.i("ANet.DegradableNetworkDegate", parcelableRequest.getSeqNo(), "执行降级逻辑，errorCode=" + errorCode + ", ip=" + ip + ", port=" + port + ", url=" + parcelableRequest.getURL());
        URL url = parcelableRequest.getURL();
        boolean isHttpsUrl = URLUtil.isHttpsUrl(url.toString());
        ErrorReporter.report(host, errorCode);
        degradeToHttp(parcelableRequest, parcelableNetworkListener, futureResult, host, ip, port, isHttpsUrl, errorCode);
        if (DegradeHelper.shouldMarkFailed(url)) {
            DnsManager.markFailed(host, ip);
        }
        return true;
    }

    private void degradeToHttp(ParcelableRequest parcelableRequest, ParcelableNetworkListener parcelableNetworkListener, FutureResult futureResult, String host, String ip, int port, boolean isSsl, int errorCode) {
        Exist.mark(Exist.check() ? 1 : 0);
        boolean noRecover;
        TBSdkLog.i("ANet.DegradableNetworkDegate", parcelableRequest.getSeqNo(), "SPDY => HTTP");
        // Error codes -2030 and -2031 make the fallback permanent: the host joins the degraded
        // list and recovery is switched off through DegradeHelper without naming a host.
        if (errorCode == -2030 || errorCode == -2031) {
            noRecover = true;
        } else {
            noRecover = false;
        }
        if (noRecover) {
            TBSdkLog.i("ANet.DegradableNetworkDegate", "SPDY直接降级，不允许恢复");
            DegradeHelper.addDegradedHost(host);
            DegradeHelper.setRecoveryDisabled(true);
        }
        // The request is marked as degraded before the HTTP resend, so that resend carries the
        // flag.
        parcelableRequest.setIsRequestDegrade(true);
        // In the permanent case, the caller's listener gets HTTP events directly; otherwise they
        // pass through HttpFallbackListener with the host. refreshDelegate is used rather than
        // setDelegate because it sets the refreshed flag, which moves a get that is already
        // waiting onto this new future.
        futureResult.refreshDelegate(sendByHttp(parcelableRequest, noRecover ? parcelableNetworkListener : new HttpFallbackListener(this, parcelableNetworkListener, host)));
    }
}
