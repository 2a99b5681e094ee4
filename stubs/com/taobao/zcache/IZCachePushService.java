/*
 * Stand-in for the offline web resource cache SDK (zcache): the app's push service that tells the
 * cache of updates on a topic.
 */
package com.taobao.zcache;

public interface IZCachePushService {
    void subscribePushMessage(String topic, PushMessageCallback callback);
}
