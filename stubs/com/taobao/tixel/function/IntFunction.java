/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.function): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.function;

public class IntFunction<T> {
    public Object apply(int p0) {
        return null;
    }
}
