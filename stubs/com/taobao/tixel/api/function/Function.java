/*
 * Stand-in for the Tixel media library's function types (com.taobao.tixel.api.function): a function of one argument.
 */
package com.taobao.tixel.api.function;

@FunctionalInterface
public interface Function<T, R> {
    R apply(T t);
}
