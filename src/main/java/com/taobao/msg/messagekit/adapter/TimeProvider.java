/*
 * Its one method returns a long timestamp, and implementers define its source and unit.
 */
package com.taobao.msg.messagekit.adapter;

public interface TimeProvider {
    long getCurrentTimeStamp();
}
