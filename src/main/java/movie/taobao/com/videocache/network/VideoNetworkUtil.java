/*
 * Static network queries built on the active NetworkInfo of the stored application context. Three
 * checks report connected, Wi-Fi or mobile, and getNetworkType maps the active network to a short
 * label such as "wifi" or "3g".
 */
package movie.taobao.com.videocache.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.Locale;

import movie.taobao.com.videocache.utils.VideoCacheApplicationUtils;

public class VideoNetworkUtil {
    private static final String TAG = VideoNetworkUtil.class.getSimpleName();

    /**
     * Uses VideoCacheApplicationUtils.sApplication, so setApplicationOnce must have run first; the
     * result is null when no network is active.
     */
    public static NetworkInfo getActiveNetworkInfo2() {
        ConnectivityManager connectivity = (ConnectivityManager) VideoCacheApplicationUtils.sApplication
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivity.getActiveNetworkInfo();
    }

    public static boolean isConnected() {
        NetworkInfo info = getActiveNetworkInfo2();
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = getActiveNetworkInfo2();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileConnected() {
        NetworkInfo info = getActiveNetworkInfo2();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /***
     * 扩展获取网络类型
     */
    public static String getNetworkType()
    {
        // Stays empty when there is no network or anything below throws.
        String netType = "";
        try{
            NetworkInfo info = VideoNetworkUtil.getActiveNetworkInfo2();
            // Unlike the boolean checks, a network that is still connecting also gets a label.
            if (info != null && info.isConnectedOrConnecting()){
                // Locale.ROOT keeps the lowercasing independent of the device language, so the
                // "wifi" comparison stays stable.
                String type = info.getTypeName().toLowerCase(Locale.ROOT);//wifi, mobile
                if(type.equals("wifi")){
                    netType = "wifi";
                }
                else {
                    // Any non-Wi-Fi subtype not listed below, such as EDGE or an unknown value,
                    // stays "2g"; for example HSPA becomes "3g" and LTE "4g".
                    netType = "2g";
                    switch (info.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            netType = "3g";
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            netType = "4g";
                            break;
                        default:
                            break;
                    }
                }
            }
        }catch (Exception ex){
        }
        return netType;
    }

}
