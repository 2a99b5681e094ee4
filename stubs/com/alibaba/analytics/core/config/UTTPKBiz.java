// Stand-in for the analytics SDK's TPK registry: keeps the items added.
package com.alibaba.analytics.core.config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UTTPKBiz {

    private static final UTTPKBiz INSTANCE = new UTTPKBiz();

    private final List<UTTPKItem> items = new CopyOnWriteArrayList<>();

    public static UTTPKBiz getInstance() {
        return INSTANCE;
    }

    public void addTPKItem(UTTPKItem item) {
        if (item != null) {
            items.add(item);
        }
    }
}
