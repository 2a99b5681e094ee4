/*
 * Converts dotted IPv4 strings to a packed long and back: ipToLong splits on the first three dots
 * and shifts each part into its byte slot, while longToIP masks and shifts those slots back out,
 * so the two invert each other for addresses whose parts are 0 to 255.
 */
package android.alibaba.support.util;

/**
 * IP辅助类
 */
public class IPHelper {
    
    /*IPv4 --> long*/
    public static long ipToLong(final String ipAddress) {
        long result = 0;
        try {
            final String[] ipAddressInArray = new String[4];
    
            final long[] ip = new long[4];
    
            // With fewer than three dots an index is -1 and substring throws, which the catch
            // turns into a result of 0.
            final int position1 = ipAddress.indexOf(".");
            final int position2 = ipAddress.indexOf(".", position1 + 1);
            final int position3 = ipAddress.indexOf(".", position2 + 1);
    
            ipAddressInArray[0] = ipAddress.substring(0, position1);
            ipAddressInArray[1] = ipAddress.substring(position1 + 1, position2);
            ipAddressInArray[2] = ipAddress.substring(position2 + 1, position3);
            ipAddressInArray[3] = ipAddress.substring(position3 + 1);
    
            ip[0] = Long.parseLong(ipAddressInArray[0]);
            ip[1] = Long.parseLong(ipAddressInArray[1]);
            ip[2] = Long.parseLong(ipAddressInArray[2]);
            ip[3] = Long.parseLong(ipAddressInArray[3]);
    
            result = (ip[0] << 24) + (ip[1] << 16) + (ip[2] << 8) + ip[3];
        } catch (Exception e) {
            result = 0;
        }
        return result;
    }

    /*long->IPv4*/
    public static String longToIP(final long longIp) {
        try {
            final StringBuffer sb = new StringBuffer("");
    
            sb.append(String.valueOf((longIp >>> 24)));
            sb.append(".");
    
            // Masking before each shift isolates one byte, so 3232235786 yields 192, 168, 1 and
            // 10.
            sb.append(String.valueOf((longIp & 0x00FFFFFF) >>> 16));
            sb.append(".");
            sb.append(String.valueOf((longIp & 0x0000FFFF) >>> 8));
            sb.append(".");
            sb.append(String.valueOf((longIp & 0x000000FF)));
            return sb.toString();            
        } catch (Exception e) {
            return "";
        }
    }
}
