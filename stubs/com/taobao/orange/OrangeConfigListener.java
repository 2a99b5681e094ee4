/*
 * Stand-in for the remote config SDK (orange): told that a namespace changed.
 */
package com.taobao.orange;

public interface OrangeConfigListener {
    void onConfigUpdate(String namespace);
}
