// Stand-in for the outside library com.taobao.android.behavir.network (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.behavir.network;

public class RequestTrack {
}
