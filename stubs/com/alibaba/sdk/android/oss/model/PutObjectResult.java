// Stand-in for the outside library com.alibaba.sdk.android.oss.model (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.sdk.android.oss.model;

public class PutObjectResult {
    public Object getServerCallbackReturnBody() {
        return null;
    }
}
