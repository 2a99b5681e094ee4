/*
 * Static bridge helpers: isSupported always returns false, and sendEvent ignores whatever is
 * passed.
 */
package app.privetec;

import com.alibaba.icbu.privetec.interfaces.IPriveTecBridge;

public final class PriveTecBridgeHelper {

    public static boolean isSupported(IPriveTecBridge iPriveTecBridge) {
        return false;
    }

    public static void sendEvent(IPriveTecBridge iPriveTecBridge, String eventString) {
    }
}
