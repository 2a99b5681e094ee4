/*
 * Receives the sign state and customer id, or two nulls when there is no data.
 */
package com.alibaba.onetouch.home.listener;

public interface OnSignStatusListener {
    public void statusOfSign(Boolean isSign, String custId);
}
