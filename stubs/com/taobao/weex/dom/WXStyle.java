/*
 * Stand-in for the Weex script engine (com.taobao.weex.dom): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.weex.dom;

public class WXStyle {
    public Object get(String p0) {
        return null;
    }
}
