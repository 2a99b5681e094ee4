/*
 * Implemented by pages that accept advice; initAdvice passes such pages to advice constructors.
 */
package com.alibaba.mobileim.aop;

public interface Pointcut {
    void registerAdvice(com.alibaba.mobileim.aop.Advice arg0);
}
