// Stand-in for the identity-verification / security SDK: nothing is verified; checks answer "not passed". Only the members the program calls, written from its callers.
package com.alibaba.security.realidentity.http.base;

public class BusinessHttpWrapper {
    public HttpRequest httpRequest;

    /** The request to send; its httpRequest holds the request body. */
    public static class HttpRequest {
        public Object httpRequest;
    }
}
