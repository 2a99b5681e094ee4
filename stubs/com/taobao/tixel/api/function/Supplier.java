/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.api.function): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.api.function;

public class Supplier<T> {
    public Object get() {
        return null;
    }
}
