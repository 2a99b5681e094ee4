// Stand-in for the identity-verification / security SDK: nothing is verified; checks answer "not passed". Only the members the program calls, written from its callers.
package com.alibaba.security.realidentity.build;

import com.alibaba.security.realidentity.http.IHttpInvoker;

/** Hands out the services the check steps use; here only the HTTP invoker, which sends nothing. */
public class ServiceManager {
    private final IHttpInvoker httpInvoker = new IHttpInvoker();

    public IHttpInvoker getHttpInvoker() {
        return httpInvoker;
    }

    public static class Holder {
        private static final ServiceManager INSTANCE = new ServiceManager();

        public static ServiceManager getInstance() {
            return INSTANCE;
        }
    }
}
