/*
 * Stand-in for the media player (com.taobao.mediaplay): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.mediaplay;

/**
 * Picks the stream to play for a play control context. This stand-in has no quality rules: a
 * context already holding a URL has a resource, any other has none.
 */
public class MediaPlayControlManager {

    public interface IMediaUrlPickCallBack {
        void onPick(boolean hasResource, String errorMessage);
    }

    private final MediaPlayControlContext mContext;

    public MediaPlayControlManager(MediaPlayControlContext context) {
        mContext = context;
    }

    public void pickVideoUrl(IMediaUrlPickCallBack callBack) {
        boolean hasResource = mContext != null && mContext.getVideoUrl() != null;
        if (callBack != null) {
            callBack.onPick(hasResource, hasResource ? null : "no video url");
        }
    }
}
