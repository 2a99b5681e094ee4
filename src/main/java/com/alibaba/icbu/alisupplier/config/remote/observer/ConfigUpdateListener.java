/*
 * Callback that RemoteConfigManager invokes with a user id when it announces a config update.
 */
package com.alibaba.icbu.alisupplier.config.remote.observer;

public interface ConfigUpdateListener {

    void onConfigUpdate(long userId);

}
