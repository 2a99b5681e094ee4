/*
 * Static helpers for the ACCS setup: mapping an environment to the ACCS environment number,
 * applying the log switches to the ACCS, network and SPDY libraries, and checking connectivity.
 * Debug logging is gated by the print-log switch of the singleton environment.
 */
package com.alibaba.icbu.app.seller.accs;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.taobao.accs.utl.ALog;

import org.android.spdy.SpdyAgent;

public class AccsUtil {

    /**
     * Public, mutable tag used for every Logcat line written here.
     */
    public static String TAG = "Seller_ACCS";

    public static int getEnv(AccsEnvironment accsEnvironment) {
        int env = accsEnvironment.environmentType;
        // Known types map to the same numbers: RELEASE to 0, PREVIEW to 1 and DEBUG to 2. Anything
        // else, for example 7, becomes 0.
        switch (env) {
            case AccsEnvironment.RELEASE:
                env = 0;
                break;
            case AccsEnvironment.PREVIEW:
                env = 1;
                break;
            case AccsEnvironment.DEBUG:
                env = 2;
                break;
            default:
                env = 0;
                break;
        }

        if (AppContext.getInstance().isDebug()) {
            Log.d(TAG, "getEnv: " + env);
        }

        return env;

    }

    /**
     * 设置 log
     */
    public static void setLogs(AccsEnvironment accsEnvironment) {
        // TLog upload is switched off for both ALog classes, while printing follows
        // ennablePrintLog.
        ALog.setUseTlog(false);
        ALog.setPrintLog(accsEnvironment.ennablePrintLog);
        anet.channel.util.ALog.setUseTlog(false);
        anet.channel.util.ALog.setPrintLog(accsEnvironment.ennablePrintLog);
        SpdyAgent.enableDebug = accsEnvironment.ennablePrintLog;
    }

    /**
     * 网络是否连接
     *
     * @param context   ApplicationContext
     * @return          网络是否连接
     */
    public static boolean isNetworkConnected(Context context) {
        // A null context reports no network.
        if (context == null) {
            return false;
        }
        try {
            Context appContext = context.getApplicationContext();
            ConnectivityManager manager = (ConnectivityManager) appContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = manager.getActiveNetworkInfo();
            if (network != null) {
                // With no active network the method falls through and returns false.
                return network.isAvailable();
            }
        } catch (Exception e) {
            // 出现异常时按网络可用处理
            e.printStackTrace();
            return true;
        }
        return false;
    }

    /**
     * 打印log到Logcat
     */
    public static void d(String... msg) {
        d(null, msg);
    }

    public static final boolean isDebug() {
        return AccsEnvironment.getAccsEnvironment().ennablePrintLog;
    }

    public static void d(Throwable t, String... msg) {
        // isDebug reads the singleton environment, so output depends on its switch and not on the
        // instance passed to initialize.
        if (msg == null || !isDebug()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (String m : msg) {
            // Parts are joined without separators, so d("a", "b") logs "ab". A null part appears
            // as "null".
            sb.append(m);
        }
        if (t != null) {
            sb.append(", error: ").append(t.getMessage());
        }
        Log.d(TAG, sb.toString());
    }
}
