package anet.channel.strategy;

/**
 * The protocol of a connection strategy, e.g. "http", "https", "http3".
 */
public class ConnProtocol {
    public final String protocol;

    public ConnProtocol(String protocol) {
        this.protocol = protocol;
    }

    @Override
    public String toString() {
        return protocol;
    }
}
