/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.function): a function of an int.
 */
package com.taobao.tixel.function;

@FunctionalInterface
public interface IntFunction<T> {
    T apply(int value);
}
