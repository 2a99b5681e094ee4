/*
 * Implements the network library's strategy interface as a wrapper that answers the gateway host
 * itself and forwards everything else to an original strategy instance. Host checks go through
 * isSourcingDomain: for matching hosts, connection strategies come from ConnStrategyCenter and the
 * scheme is fixed to https, while other hosts use the wrapped instance. Connection events for the
 * gateway host are recorded in ConnStrategyCenter and reported to monitoring, and then every event
 * is forwarded. When no original instance is held, forwarding methods return null or the passed-in
 * default, and void calls do nothing.
 */
package android.alibaba.support.accs.strategy;

import android.alibaba.support.accs.util.AccsUtil;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.app.Application;
import android.text.TextUtils;

import anet.channel.entity.EventData;
import anet.channel.entity.EventType;
import anet.channel.strategy.IConnStrategy;
import anet.channel.strategy.IHRStrategy;
import anet.channel.strategy.IStrategyInstance;
import anet.channel.strategy.IStrategyListener;

import com.alibaba.android.sourcingbase.utils.AndTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Accs 代理策略类：gateway 域名使用自有策略，其余调用转发给原始策略。
 */
public class IntlStrategyInstance implements IStrategyInstance {

    private final String HTTPS = "https";
    /**
     * Wrapped instance that non-gateway calls go to; it is null when the constructor received
     * another IntlStrategyInstance, and every method checks for that.
     */
    private final IStrategyInstance mOriginStrategy;

    /**
     * Used only to check network availability before reporting connect failures.
     */
    private Application mApplication;

    public IntlStrategyInstance(Application application, IStrategyInstance originStrategyInstance) {
        this.mApplication = application;
        // Another IntlStrategyInstance is never stored as the original, so calls never pass
        // through two wrappers; in that case this wrapper acts alone and forwarded calls fall back
        // to their defaults.
        if (!(originStrategyInstance instanceof IntlStrategyInstance)) {
            this.mOriginStrategy = originStrategyInstance;
        } else {
            this.mOriginStrategy = null;
        }
    }

    @Override
    public void initialize() {
        AccsUtil.d("STI.initialize-->>");
        if (mOriginStrategy != null) {
            mOriginStrategy.initialize();
        }
    }


    @Override
    public void switchEnv() {
        AccsUtil.d("STI.switchEnv-->>");
        if (mOriginStrategy != null) {
            mOriginStrategy.switchEnv();
        }
    }


    @Override
    public void saveData() {
        AccsUtil.d("STI.saveData-->>");
        if (mOriginStrategy != null) {
            mOriginStrategy.saveData();
        }
    }


    @Override
    public String a(String rawUrlString) {
        // Without an original instance the raw URL is returned unchanged.
        String formalizeUrl = rawUrlString;
        if (mOriginStrategy != null) {
            formalizeUrl = mOriginStrategy.a(rawUrlString);
        }
        AccsUtil.d("STI.getFormalizeUrl-->>rawUrlString: ", rawUrlString, "formalizeUrl:", formalizeUrl);
        return formalizeUrl;
    }

    @Override
    public String getFormalizeUrl(String rawUrlString, String schemeType) {
        String formalizeUrl = rawUrlString;
        if (mOriginStrategy != null) {
            formalizeUrl = mOriginStrategy.getFormalizeUrl(rawUrlString, schemeType);
        }
        AccsUtil.d("STI.getFormalizeUrl-->>rawUrlString: ", rawUrlString, ", defaultScheme: ", schemeType, "formalizeUrl:", formalizeUrl);
        return formalizeUrl;
    }

    /**
     * Accepts a bare host or a URL string. The exact gateway host matches, as does any string
     * starting with that host or with the host after an https scheme; for example, an https URL to
     * the gateway with a path matches by the second test. Null or empty input returns false.
     */
    private boolean isSourcingDomain(String host) {
        boolean isDomain = false;
        if (host != null && !TextUtils.isEmpty(host)) {
            isDomain = "gateway.alibaba.com".equals(host)
                    || host.startsWith("https://gateway.alibaba.com")
                    || host.startsWith("gateway.alibaba.com");
        }
        return isDomain;
    }


    ///
    /// ==================================================
    /// 以下方法转发给原始策咯

    @Override
    public List<IConnStrategy> getConnStrategyListByHost(String host) {
        List<IConnStrategy> connStrategyList = null;
        if (isSourcingDomain(host)) {
            // Gateway hosts never reach the original instance; their list comes from
            // ConnStrategyCenter under the ByHost key.
            List<IConnStrategy> tempList = ConnStrategyCenter.getInstance().getConnStrategyList("ByHost", host);
            if (tempList == null) {
                // A missing list becomes an empty list, so gateway callers never get null;
                // non-gateway hosts with no original instance still get null.
                connStrategyList = new ArrayList<>(0);
            } else {
                // Copying means later changes made by the caller do not alter the list held by
                // ConnStrategyCenter.
                connStrategyList = new ArrayList<>(tempList);
            }
        } else if (mOriginStrategy != null) {
            connStrategyList = mOriginStrategy.getConnStrategyListByHost(host);
        }
        AccsUtil.d("STI.getConnStrategyListByHost----->>>host: ",
                host, ", strategy list: ", connStrategyList + "");
        return connStrategyList;
    }

    @Override
    public String getSchemeByHost(String host) {
        // With a null default scheme, a non-gateway host and no original instance yield null.
        return getSchemeByHost(host, null);
    }

    @Override
    public String getSchemeByHost(String host, String schemeType) {
        // Starts from the caller's default so that it is what comes back when neither branch
        // applies.
        String schema = schemeType;
        if (isSourcingDomain(host)) {
            schema = HTTPS;
        } else if (mOriginStrategy != null) {
            schema = mOriginStrategy.getSchemeByHost(host, schemeType);
        }
        AccsUtil.d("STI.getSchemeByHost-->>host: ", host, ", schema: ", schema);
        return schema;
    }

    @Override
    public Map<String, IHRStrategy> getHRStrategyMap() {
        Map<String, IHRStrategy> hrMap = null;
        if (mOriginStrategy != null) {
            hrMap = mOriginStrategy.getHRStrategyMap();
        }
        AccsUtil.d("STI.getHRStrategyMap-->>");
        return hrMap;
    }

    @Override
    public String getClientIp() {
        String clientIp = null;
        if (mOriginStrategy != null) {
            clientIp = mOriginStrategy.getClientIp();
        }
        AccsUtil.d("STI.getClientIp-->>clientIp:", clientIp);
        return clientIp;
    }

    @Override
    public String getCNameByHost(String host) {
        String cname = null;
        if (mOriginStrategy != null) {
            cname = mOriginStrategy.getCNameByHost(host);
        }
        AccsUtil.d("STI.getCNameByHost-->>cname:", cname);
        return cname;
    }


    @Override
    public void notifyConnEvent(String host, IConnStrategy strategy, EventType eventType, EventData gslb) {
        // A null strategy leaves ip null and it is passed on as is; the error fields are replaced
        // with defaults below when empty.
        String ip = null;
        if (strategy != null) {
            ip = strategy.getIp();
        }
        String errorCode = null;
        String errorMsg = null;
        if (gslb != null) {
            errorCode = String.valueOf(gslb.errorCode);
            errorMsg = gslb.errorDetail;
        }
        AccsUtil.d("STI.notifyConnEvent-->>ip: ", ip, ", host: ",
                host, ", errorCode: ", errorCode, " ,errorMsg: ", errorMsg, " ,eventType: ", String.valueOf(eventType));

        //日志提交 + ACCS相关
        try {
            // Gateway events are first recorded with their IP in ConnStrategyCenter; only auth and
            // connect failures then go to monitoring, and other event types are only recorded.
            if (isSourcingDomain(host)) {
                ConnStrategyCenter.getInstance().putAserverIp(ip, eventType);
                if (eventType == EventType.AUTH_FAIL) {
                    AliMonitorConfig.accsMonitor("accsAuthFail", ip, host,
                            TextUtils.isEmpty(errorCode) ? "auth_fail" : errorCode,
                            TextUtils.isEmpty(errorMsg) ? "auth_fail" : errorMsg);
                } else if (eventType == EventType.CONNECT_FAIL) {
                    if (TextUtils.isEmpty(errorCode)) {
                        errorCode = "connect_fail";
                    }
                    if (TextUtils.isEmpty(errorMsg)) {
                        errorMsg = "connect_fail";
                    }
                    // Connect failures are reported only while the device has a network, so
                    // failures while offline are not sent.
                    if (AndTools.isNetworkAvailable(mApplication)) {
                        AliMonitorConfig.accsMonitor("accsConnectFail", ip, host, errorCode, errorMsg);
                    }
                }
            }
        } catch (Throwable e) {
            // Monitoring errors are caught here so they cannot stop the forward to the original
            // instance below.
            e.printStackTrace();
        }

        //AWCN已有的逻辑，转发
        try {
            if (mOriginStrategy != null) {
                // Every event, gateway or not, is still forwarded to the original instance.
                mOriginStrategy.notifyConnEvent(host, strategy, eventType, gslb);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUnitPrefix(String userId, String utdid) {
        String result = null;
        if (mOriginStrategy != null) {
            result = mOriginStrategy.getUnitPrefix(userId, utdid);
        }
        AccsUtil.d("STI.getUnitPrefix-->>userId: ", userId, ", utdid: ", utdid);
        return result;
    }

    @Override
    public void setUnitPrefix(String userId, String utdid, String prefix) {
        if (mOriginStrategy != null) {
            mOriginStrategy.setUnitPrefix(userId, utdid, prefix);
        }
        AccsUtil.d("STI.setUnitPrefix-->>userId: ", userId, ", utdid: ", utdid, ", unitPrefix: ", prefix);
    }

    @Override
    public void forceRefreshStrategy(String host) {
        if (mOriginStrategy != null) {
            mOriginStrategy.forceRefreshStrategy(host);
        }
        AccsUtil.d("STI.forceRefreshStrategy-->>host: ", host);
    }

    @Override
    public void registerListener(IStrategyListener iStrategyListener) {
        // Listeners are held only by the original instance; with none, registration is dropped
        // without notice.
        if (mOriginStrategy != null) {
            mOriginStrategy.registerListener(iStrategyListener);
        }
    }

    @Override
    public void unregisterListener(IStrategyListener iStrategyListener) {
        if (mOriginStrategy != null) {
            mOriginStrategy.unregisterListener(iStrategyListener);
        }
    }


}
