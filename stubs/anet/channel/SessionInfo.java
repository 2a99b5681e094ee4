/*
 * Stand-in for the network channel SDK (anet): how sessions with a host are to be kept.
 */
package anet.channel;

public class SessionInfo {
    public final String host;
    public final boolean isKeepAlive;
    public final boolean isAccs;

    private SessionInfo(String host, boolean isKeepAlive, boolean isAccs) {
        this.host = host;
        this.isKeepAlive = isKeepAlive;
        this.isAccs = isAccs;
    }

    /** The info of a host: keep-alive, push channel, and the (unused here) auth, heartbeat and listener. */
    public static SessionInfo b(String host, boolean isKeepAlive, boolean isAccs, Object auth, Object heartbeat,
                                Object listener) {
        return new SessionInfo(host, isKeepAlive, isAccs);
    }
}
