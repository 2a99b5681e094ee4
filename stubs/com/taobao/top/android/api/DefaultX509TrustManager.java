// Stand-in for the outside library com.taobao.top.android.api (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.top.android.api;

public class DefaultX509TrustManager {
}
