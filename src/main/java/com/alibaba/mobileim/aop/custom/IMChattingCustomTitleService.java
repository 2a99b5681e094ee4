/*
 * Marker interface declaring no methods.
 */
package com.alibaba.mobileim.aop.custom;

public interface IMChattingCustomTitleService {
}
