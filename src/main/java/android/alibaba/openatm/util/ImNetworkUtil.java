/*
 * Checks connectivity through the platform ConnectivityManager obtained from the application
 * context; ImChannelHelper uses these checks to decide whether to recheck the channel and how long
 * to wait.
 */
package android.alibaba.openatm.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.android.sourcingbase.SourcingBase;

public class ImNetworkUtil {
    /**
     * Reports whether the active network is available; no active network gives false, but any
     * exception gives true, so a failed query counts as connected.
     */
    public static boolean isNetworkConnected() {
        boolean availableNetWork ;
        try {
            Context ctx = SourcingBase.getInstance().getApplicationContext();
            ConnectivityManager cm = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            availableNetWork = info != null ? info.isAvailable() : false;
            return availableNetWork;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * 是否为WiFi接入
     */
    public static boolean isWifiConnected() {

        // Looks only at the Wi-Fi network's isConnected state; a missing ConnectivityManager,
        // missing Wi-Fi info or any exception gives false.
        boolean availableNetWork = false;
        try {
            Context mContext = SourcingBase.getInstance().getApplicationContext();
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            availableNetWork =  networkInfo != null && networkInfo.isConnected();
        }catch (Exception e) {

        }
        return availableNetWork;
    }


}
