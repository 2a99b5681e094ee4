/*
 * Stand-in for the media player (com.taobao.mediaplay.common): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.mediaplay.common;

import com.taobao.mediaplay.model.MediaVideoResponse;

public class IVideoNetworkListener {
    public void onSuccess(MediaVideoResponse p0) {
    }

    public void onError(MediaVideoResponse p0) {
    }
}
