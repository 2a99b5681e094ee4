/*
 * Forwards both IPv4 conversions unchanged to IPHelper, so results and the 0 or failure cases are
 * identical.
 */
package android.alibaba.support.util;

public class IpUtils {

    public static long ipToLong(final String ipAddress) {
       return IPHelper.ipToLong(ipAddress);
    }

    public static String longToIP(final long longIp) {
        return IPHelper.longToIP(longIp);
    }
}
