package anet.channel.strategy;

/**
 * The parts of a dispatch answer: per host its addresses (f), IPv6 strategies (i), and whether
 * the answer asks for network detection (l) of a host (j).
 */
public class StrategyResultParser {

    /** One address strategy: the address (a). */
    public static class Strategy {
        public String a;
    }

    /** The strategies of one host (a): IPv4 addresses (f) and IPv6 strategies (i). */
    public static class DnsInfo {
        public String a;
        public String[] f;
        public Strategy[] i;
    }

    /** A whole dispatch answer: the host infos (b), the host to detect (j), detect or not (l). */
    public static class HttpDnsResponse {
        public DnsInfo[] b;
        public String j;
        public boolean l;
    }
}
