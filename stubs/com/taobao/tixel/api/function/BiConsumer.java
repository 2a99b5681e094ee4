/*
 * Stand-in for the Tixel media library's function types (com.taobao.tixel.api.function): an action on two values.
 */
package com.taobao.tixel.api.function;

@FunctionalInterface
public interface BiConsumer<T, U> {
    void accept(T t, U u);
}
