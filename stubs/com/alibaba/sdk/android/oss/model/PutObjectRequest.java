// Stand-in for the outside library com.alibaba.sdk.android.oss.model (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.sdk.android.oss.model;

public class PutObjectRequest {
    public PutObjectRequest(String arg0, String arg1, String arg2) {}
}
