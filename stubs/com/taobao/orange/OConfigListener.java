/*
 * Stand-in for the remote config SDK (orange): told of a namespace's new items.
 */
package com.taobao.orange;

import java.util.Map;

public interface OConfigListener {
    void onConfigUpdate(String namespace, Map<String, String> args);
}
