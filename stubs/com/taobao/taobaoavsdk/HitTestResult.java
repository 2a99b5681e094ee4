/*
 * Stand-in for the audio/video SDK (com.taobao.taobaoavsdk): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taobaoavsdk;

public class HitTestResult {
}
