/*
 * Stand-in for the AliVC media player SDK (com.alivc.player): the callback that supplies the
 * access key.
 */
package com.alivc.player;

public interface AccessKeyCallback {
    AccessKey getAccessToken();
}
