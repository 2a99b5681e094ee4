// Stand-in for the outside library com.alibaba.security.realidentity.business.submit (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.security.realidentity.business.submit;

public class SubmitHttpParams {
    public void getRpcRequest() {}
    public void getmHttpResponse() {}
}
