/*
 * Stand-in for the Tixel media library's function types (com.taobao.tixel.api.function): a source of values.
 */
package com.taobao.tixel.api.function;

@FunctionalInterface
public interface Supplier<T> {
    T get();
}
