/*
 * Stand-in for the network SDK (anetwork): the address chosen for a host, and whether it failed
 * before.
 */
package anetwork.channel.dns;

public class DnsInfo {
    private final String host;
    private final String ip;
    private final boolean failed;

    public DnsInfo(String host, String ip, boolean failed) {
        this.host = host;
        this.ip = ip;
        this.failed = failed;
    }

    public String getHost() {
        return host;
    }

    public String getIp() {
        return ip;
    }

    public boolean isFailed() {
        return failed;
    }
}
