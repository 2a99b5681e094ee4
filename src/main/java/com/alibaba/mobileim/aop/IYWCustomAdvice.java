/*
 * Picks the BaseAdvice subclass to use for a pointcut and user context.
 */
package com.alibaba.mobileim.aop;

public interface IYWCustomAdvice {
    Class<? extends com.alibaba.mobileim.aop.BaseAdvice> getCustomAdvice(com.alibaba.mobileim.aop.PointCutEnum arg0, com.alibaba.mobileim.utility.UserContext arg1);
}
