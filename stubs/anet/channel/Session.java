/*
 * Stand-in for the network channel SDK (anet): a session with one host. The stand-in keeps no
 * connection of its own; requests go through OkHttp's pool.
 */
package anet.channel;

public class Session {
    private final String host;
    private final int type;

    public Session(String host, int type) {
        this.host = host;
        this.type = type;
    }

    public String getHost() {
        return host;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "Session[" + host + "]";
    }
}
