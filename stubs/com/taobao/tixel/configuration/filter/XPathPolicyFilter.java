/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.configuration.filter): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.configuration.filter;

import com.taobao.tixel.api.function.Function;

public class XPathPolicyFilter {
    public static XPathPolicyFilter create(Function<String,String>[] p0) {
        return new XPathPolicyFilter();
    }
}
