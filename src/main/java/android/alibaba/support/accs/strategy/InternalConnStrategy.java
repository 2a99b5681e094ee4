/*
 * Supplies fixed connection parameters for one ACCS server ip; ConnStrategyCenter creates one of
 * these per known ip. The connection library reads the port, timeouts, retry count, heartbeat and
 * connection type from it. Each getter logs its value under the given tag through AccsUtil.d and
 * returns a constant, and notifyEvent only logs the event.
 */
package android.alibaba.support.accs.strategy;

import android.alibaba.support.accs.util.AccsUtil;

import anet.channel.entity.ConnType;
import anet.channel.entity.EventData;
import anet.channel.entity.EventType;
import anet.channel.strategy.IConnStrategy;

import com.pnf.dex2jar3;

/**
 * Description :
 * Default Strategy for accs channel.
 */

public class InternalConnStrategy implements IConnStrategy {

    /**
     * Values are written as seconds times 1000: 45000 for the heartbeat and 8000 for the connect
     * and read timeouts.
     */
    public static final int ACCS_HEARTBEAT_INTERVAL = 45 * 1000;
    public static final int ACCS_REQ_TIMEOUT = 8 * 1000;
    public static final int ACCS_RETRY_TIMES = 3;
    public static final int ACCS_PORT = 443;
    public static final int ACCS_CONNECT_TIMEOUT = 8 * 1000;

    private final String ip;
    private final String tag;


    public InternalConnStrategy(String tag, String ip) {
        this.tag = tag;
        // Surrounding whitespace is trimmed, and a null ip stays null.
        this.ip = ip != null ? ip.trim() : ip;
    }

    @Override
    public String getIp() {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        AccsUtil.d(tag, " getIp-->>", ip);
        return ip;
    }

    @Override
    public int getPort() {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        AccsUtil.d(tag, " getPort-->>", String.valueOf(ACCS_PORT));
        return ACCS_PORT;
    }

    @Override
    public ConnType getConnType() {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        // Every strategy uses the same connection type, whatever the ip.
        ConnType connType = ConnType.H2_ACCS_0RTT;
        AccsUtil.d(tag, " getConnType-->>", String.valueOf(connType));
        return connType;
    }

    @Override
    public int getConnectionTimeout() {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        AccsUtil.d(tag, " getConnectionTimeout-->>", String.valueOf(ACCS_CONNECT_TIMEOUT));
        return ACCS_CONNECT_TIMEOUT;
    }

    @Override
    public int getReadTimeout() {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        AccsUtil.d(tag, " getReadTimeout-->>", String.valueOf(ACCS_REQ_TIMEOUT));
        return ACCS_REQ_TIMEOUT;
    }

    @Override
    public int getRetryTimes() {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        AccsUtil.d(tag, " getRetryTimes-->>", String.valueOf(ACCS_RETRY_TIMES));
        return ACCS_RETRY_TIMES;
    }

    @Override
    public int getHeartbeat() {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        AccsUtil.d(tag, " getHeartbeat-->>", String.valueOf(ACCS_HEARTBEAT_INTERVAL));
        return ACCS_HEARTBEAT_INTERVAL;
    }

    @Override
    public boolean isNeedAuth() {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        // Authentication is always requested and the strategy always reports itself available, so
        // this class does no per-ip filtering.
        final boolean isNeedAuth = true;
        AccsUtil.d(tag, " isNeedAuth-->>", String.valueOf(isNeedAuth));
        return isNeedAuth;
    }

    @Override
    public boolean isAvailable() {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        final boolean isAvailable = true;
        AccsUtil.d(tag, " isAvailable-->>", String.valueOf(isAvailable));
        return isAvailable;
    }


    @Override
    public void notifyEvent(EventType eventType, EventData errorInfo) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        // errorInfo is dereferenced, so callers must pass a non-null value. Events are only logged
        // here and are not forwarded to ConnStrategyCenter.
        AccsUtil.d(tag, " notifyEvent-->>", String.valueOf(eventType),
                ", errorCode: ", "" + errorInfo.errorCode,
                ", errorMsg: ", errorInfo.errorDetail);
    }
}
