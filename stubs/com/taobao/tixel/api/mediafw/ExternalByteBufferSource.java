/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.api.mediafw): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.api.mediafw;

public interface ExternalByteBufferSource {
}
