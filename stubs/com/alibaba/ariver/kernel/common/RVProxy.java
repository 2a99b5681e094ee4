/*
 * Stand-in for the Ariver mini-program engine (com.alibaba.ariver.kernel.common): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.ariver.kernel.common;

import com.alibaba.triver.kit.api.proxy.IRouterProxy;

public class RVProxy {
    public static Object get(Class<IRouterProxy> p0) {
        return null;
    }
}
