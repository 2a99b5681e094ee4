/*
 * Stand-in for the live streaming engine (com.taobao.living.api): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.living.api;

public class TBMediaSDKException extends java.lang.RuntimeException {
}
