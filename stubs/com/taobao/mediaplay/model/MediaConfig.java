/*
 * Stand-in for the media player (com.taobao.mediaplay.model): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.mediaplay.model;

import java.util.ArrayList;

/** Parsed media config of a live show. */
public class MediaConfig {
    public ArrayList<MediaConfigInfo> mediaConfigInfoList;
}
