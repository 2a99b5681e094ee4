// Stand-in for the outside library com.alibaba.sdk.android.model (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.sdk.android.model;

public class Result<T> {
    public Object data;
}
