/*
 * Stand-in for the host app's tab bar (com.taobao.tao.navigation): this program has no such tab
 * bar, so listeners are kept and never called.
 */
package com.taobao.tao.navigation;

import java.util.concurrent.CopyOnWriteArrayList;

public final class Navigation {
    private static final CopyOnWriteArrayList<ITBOnTabChangeListener> sListeners = new CopyOnWriteArrayList<>();

    private Navigation() {
    }

    public static void addOnTabChangeListener(ITBOnTabChangeListener listener) {
        if (listener != null) {
            sListeners.addIfAbsent(listener);
        }
    }
}
