/*
 * Every member has a default: null ids and a refresh doing nothing.
 */
package com.alibaba.mobileim;

public interface IOpenAccountAdapter {
    default String getOpenId() { return null; }
    default String getSessionId() { return null; }
    default void refresh() {}
}
