/*
 * Stand-in for the Tixel media library's function types (com.taobao.tixel.api.function): a function of two arguments.
 */
package com.taobao.tixel.api.function;

@FunctionalInterface
public interface BiFunction<T, U, R> {
    R apply(T t, U u);
}
