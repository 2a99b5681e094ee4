/*
 * Reports the device's network state to callers that have no Context at hand. Most methods take
 * the application context from SourcingBase and pass it to the network library's own NetworkUtil,
 * while getLocalHostIp reads the local interfaces directly. checkNetworkInfo turns the library's
 * connection-type codes into the three NET_TYPE constants declared here, so callers compare
 * against these constants and not against the library's values.
 */
package android.alibaba.support.util;

import android.content.Context;

import com.alibaba.android.sourcingbase.SourcingBase;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * 网络工具类
 */
public class NetworkUtil {
    /**
     * 网络类型常量 Unknown
     */
    public static final int NET_TYPE_UNKNOWN = 0;

    /**
     * 网络类型常量 WIFI
     */
    public static final int NET_TYPE_WIFI = 1;

    /**
     * 网络类型常量 2G3G
     */
    public static final int NET_TYPE_MOBILE = 2;

    /**
     * 获取本机IPV4地址
     */
    @Deprecated
    public static String getLocalHostIp() {
        // Stays empty when no interface carries a non-loopback IPv4 address or when listing the
        // interfaces throws, so callers get "" and never null.
        String ipaddress = "";
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            // 遍历所用的网络接口
            while (en.hasMoreElements()) {
                // 得到每一个网络接口绑定的所有ip
                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                // 遍历每一个接口绑定的所有ip
                while (inet.hasMoreElements()) {
                    InetAddress ip = inet.nextElement();
                    if (!ip.isLoopbackAddress() && InetAddressUtils.isIPv4Address(ip.getHostAddress())) {
                        ipaddress = ip.getHostAddress();
                        return ipaddress;
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return ipaddress;
    }

    /**
     * 检测网络状态
     *
     * @return int 网络类型常量
     */
    public static int checkNetworkInfo() {
        Context context = SourcingBase.getInstance().getApplicationContext();
        // The library reports 0 for mobile and 1 for Wi-Fi, and any other value falls to
        // NET_TYPE_UNKNOWN; a library value of 0 therefore comes back as NET_TYPE_MOBILE, which is
        // 2.
        int connectType = com.alibaba.intl.android.network.util.NetworkUtil.getNetworkConnectType(context);
        // 底层网络库的类型值：0 为移动网络，1 为WIFI
        switch (connectType){
            case 0:
                return NET_TYPE_MOBILE;
            case 1:
                return NET_TYPE_WIFI;
            default:
                return NET_TYPE_UNKNOWN;
        }
    }


    /**
     * 返回网络类型
     */
    public static String getNetworkType(Context context) {
        // Returns the library's type string unchanged; P4PUrlBuilder URL-encodes it and sends it
        // as networkType.
        return com.alibaba.intl.android.network.util.NetworkUtil.getNetworkType(context);
    }

    /**
     * 是否有网络连接
     */
    public static boolean isNetworkConnected() {
        Context context = SourcingBase.getInstance().getApplicationContext();
        return com.alibaba.intl.android.network.util.NetworkUtil.isNetworkConnected(context);
    }

    /**
     * 是否已经连接上Wifi
     */
    public static boolean isWifiConnected() {
        Context context = SourcingBase.getInstance().getApplicationContext();
        return com.alibaba.intl.android.network.util.NetworkUtil.isWifiConnected(context);
    }
}
