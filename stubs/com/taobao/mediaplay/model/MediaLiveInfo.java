/*
 * Stand-in for the media player (com.taobao.mediaplay.model): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.mediaplay.model;

import java.util.List;

/** The streams of a live show and the config that picks among them. */
public class MediaLiveInfo {
    /** The stream addresses, one entry per quality. */
    public List<Object> liveUrlList;
    /** The config, as JSON text. */
    public String mediaConfig;
    /** The config, parsed. */
    public MediaConfig mMediaConfigData;
}
