/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.android.camera): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.android.camera;

public interface StreamConfiguration {
}
