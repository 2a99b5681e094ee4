/*
 * Stand-in for the Tixel media library's function types (com.taobao.tixel.api.function): an action on three values.
 */
package com.taobao.tixel.api.function;

@FunctionalInterface
public interface TriConsumer<T, U, V> {
    void accept(T t, U u, V v);
}
