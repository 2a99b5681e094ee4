/*
 * Stand-in for the network channel SDK's dispatch service settings (anet): the addresses of the
 * strategy dispatch servers, by environment. No dispatch server is reached; they are only kept.
 */
package anet.channel.strategy.dispatch;

public class DispatchConstants {
    private static volatile String[] domains = new String[0];
    private static volatile String[][] ips = new String[0][];

    /** Sets the dispatch domains (online, prepare, test). */
    public static void e(String[] dispatchDomains) {
        if (dispatchDomains != null) {
            domains = dispatchDomains.clone();
        }
    }

    /** Sets the fallback addresses of each domain. */
    public static void f(String[][] dispatchIps) {
        if (dispatchIps != null) {
            ips = dispatchIps.clone();
        }
    }

    /** The online dispatch domain, or null when none was set. */
    public static String a() {
        String[] d = domains;
        return d.length > 0 ? d[0] : null;
    }
}
