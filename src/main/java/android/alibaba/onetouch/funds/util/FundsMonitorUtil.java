/*
 * Sends a settlement-submission business event carrying an error code through the monitoring
 * builder.
 */
package android.alibaba.onetouch.funds.util;

import android.alibaba.support.minitor.AliMonitorBuilder;

/**
 * Monitor Util
 *
 */
public class FundsMonitorUtil {

    public static void submitSettlement(String errorCode) {
        // Any exception is printed and swallowed, so a monitoring failure never reaches the
        // caller.
        try {
            AliMonitorBuilder builder = new AliMonitorBuilder();
            builder.add("errorCode", errorCode);
            builder.sendBusinessCommitEvent("submitSettlement");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
