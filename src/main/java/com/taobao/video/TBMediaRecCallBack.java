/*
 * Has no members; TBAvEncoder.encStartLiveCapture takes one of these as its callback argument.
 */
package com.taobao.video;

public class TBMediaRecCallBack {
}
