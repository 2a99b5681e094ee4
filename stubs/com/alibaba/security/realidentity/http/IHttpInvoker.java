// Stand-in for the identity-verification / security SDK: nothing is verified; checks answer "not passed". Only the members the program calls, written from its callers.
package com.alibaba.security.realidentity.http;

import com.alibaba.security.realidentity.http.base.BusinessHttpWrapper;

public class IHttpInvoker {
    public void start(BusinessHttpWrapper arg0, Object arg1) {}
    public void submit(BusinessHttpWrapper arg0, Object arg1) {}
}
