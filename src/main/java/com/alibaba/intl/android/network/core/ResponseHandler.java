package com.alibaba.intl.android.network.core;

/**
 * Looks at the answer of a request (InterceptorCenter): intercept tells whether this handler
 * takes it, handle gives the answer to use instead (or throws, for example to ask for a retry).
 */
public interface ResponseHandler {

    boolean intercept(Request request, Response response);

    Response handle(Request request, Response response) throws Exception;
}
