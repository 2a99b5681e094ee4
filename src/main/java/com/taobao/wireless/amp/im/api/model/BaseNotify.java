/*
 * Optional notice accessors. The getters default to null and the setters ignore their value, so
 * implementers override only what they store.
 */
package com.taobao.wireless.amp.im.api.model;

public interface BaseNotify {
    default Long getBizId() { return null; }
    default String getCode() { return null; }
    default Long getOwnerUserId() { return null; }
    default Long getReceiverId() { return null; }
    default void setOwnerUserId(Long arg0) {}
    default void setReceiverId(Long arg0) {}
}
