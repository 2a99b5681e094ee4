package com.alibaba.android.early.module;

/**
 * A resource that early loading fetches ahead of the page that needs it: its kind (1 an mtop
 * request, 2 and 3 files, 4 a CDN copy of an mtop request) and the key its result is kept under.
 */
public class ELRequest {
    public int resourceType;
    public String requestId;
}
