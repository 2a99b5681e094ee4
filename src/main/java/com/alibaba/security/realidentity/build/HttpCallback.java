// Written from the program's own callers: the members they use.
package com.alibaba.security.realidentity.build;

import com.alibaba.security.realidentity.business.bucket.HttpBucketParams;
import com.alibaba.security.realidentity.business.start.StartHttpParams;
import com.alibaba.security.realidentity.business.submit.SubmitHttpParams;

/**
 * Hooks for the outcome of an HTTP request, each with an empty body for subclasses to override: a
 * network exception, or a response judged failed or successful.
 */
public class HttpCallback {
    /**
     * Both constructors take a step's params without storing them.
     */
    public HttpCallback(StartHttpParams arg0) {}
    public HttpCallback(SubmitHttpParams arg0) {}

    public void onNetError(Exception arg0) {}
    public void onResponseFail(HttpBucketParams arg0) {}
    public void onResponseSuccess(HttpBucketParams arg0) {}
}
