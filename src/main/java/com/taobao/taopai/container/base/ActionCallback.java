/*
 * Callback for a named action carrying a map; onAction here does nothing.
 */
package com.taobao.taopai.container.base;

import java.util.Map;

public class ActionCallback {
    public void onAction(String p0, Map p1) {
    }
}
