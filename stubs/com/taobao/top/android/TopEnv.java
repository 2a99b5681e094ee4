// Stand-in for the TOP open-platform client: no remote service is reachable; requests answer errors. Only the members the program calls, written from its callers.
// The addresses of one environment of the open platform: the program's environments provide them.
package com.taobao.top.android;

public interface TopEnv {
    String getApiUrl();

    String getBatchApiUrl();

    String getTqlUrl();
}
