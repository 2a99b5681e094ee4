/*
 * Declares a public interface with no methods, so implementing it requires nothing.
 */
package com.taobao.msg.common.listener;

public interface OnPageBackListener {
}
