/*
 * Predicate used by DebugController.getAllConfig; returning true keeps the key.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.debug;

/**
 * 获取DebugKey的过滤器
 */
public interface DebugKeyFilter {

    boolean filter(DebugKey config);
}
