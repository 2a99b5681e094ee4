/*
 * Stand-in for the offline web resource cache SDK (zcache): told which cached apps have updates.
 */
package com.taobao.zcache;

import java.util.List;

public interface PushMessageCallback {
    void onPushMessage(List<String> appNames);
}
