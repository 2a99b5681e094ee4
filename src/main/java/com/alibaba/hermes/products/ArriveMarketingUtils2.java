/*
 * Exposes one static method, buildMarketingMap, which returns null for every handler.
 */
package com.alibaba.hermes.products;

import java.util.Map;

public final class ArriveMarketingUtils2 {
    public static Map buildMarketingMap(ArriveMarketingItemHandler handler) {
        return null;
    }
}
