/*
 * Holds a deprecated listener hook that accepts its arguments and performs no notification.
 */
package com.alibaba.intl.android.mtop;

import java.util.Map;

public final class MtopListenerHelper {

    @Deprecated
    public static void notifyListener(MtopRequestListener listener, int requestType, Map map) {
        // Intentionally does nothing.
    }

}
