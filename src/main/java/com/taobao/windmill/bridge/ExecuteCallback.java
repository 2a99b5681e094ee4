/*
 * Empty callback type taken by several IWMLBridge methods.
 */
package com.taobao.windmill.bridge;

public class ExecuteCallback {
}
