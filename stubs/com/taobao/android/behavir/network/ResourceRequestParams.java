// Stand-in for the outside library com.taobao.android.behavir.network (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.behavir.network;

/** The parameters of a resource (scheme) request. */
public class ResourceRequestParams extends ICacheableUCPRequest {
    public static final String API_NAME = "api_name";
    public static final String VERSION = "version";
}
