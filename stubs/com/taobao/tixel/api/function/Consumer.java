/*
 * Stand-in for the Tixel media library's function types (com.taobao.tixel.api.function): an action on one value.
 */
package com.taobao.tixel.api.function;

@FunctionalInterface
public interface Consumer<T> {
    void accept(T t);
}
