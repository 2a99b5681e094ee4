/*
 * Stand-in for the remote config SDK (orange): told that a namespace changed, and whether the
 * items came from the local cache.
 */
package com.taobao.orange;

public interface OrangeConfigListenerV1 {
    void onConfigUpdate(String namespace, boolean fromCache);
}
