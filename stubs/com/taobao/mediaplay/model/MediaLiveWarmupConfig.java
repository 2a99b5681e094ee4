/*
 * Stand-in for the media player (com.taobao.mediaplay.model): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.mediaplay.model;

public class MediaLiveWarmupConfig {
}
