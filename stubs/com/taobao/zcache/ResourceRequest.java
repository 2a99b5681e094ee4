/*
 * Stand-in for the offline web resource cache SDK (zcache): a lookup of one URL.
 */
package com.taobao.zcache;

public class ResourceRequest {
    private final String url;

    public ResourceRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
