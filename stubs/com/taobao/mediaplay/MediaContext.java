/*
 * Stand-in for the media player (com.taobao.mediaplay): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.mediaplay;

import android.content.Context;
import android.view.Surface;

import java.util.HashMap;
import java.util.Map;

/** What one play of a video is set up with. */
public class MediaContext {
    public MediaPlayControlContext mMediaPlayContext;
    public String mPlayToken;
    /** 0 live, 1 live link, 2 play-back. */
    public int mScenarioType;
    private final Context mContext;
    private final Map<String, String> mUtParams = new HashMap<>();
    private final Map<String, String> mCustomParams = new HashMap<>();
    private boolean mNeedCommitUserToFirstFrame;
    private Surface mSurface;
    private int mSurfaceWidth = -1;
    private int mSurfaceHeight = -1;

    public MediaContext(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void addUtParams(Map<String, String> params) {
        if (params != null) {
            mUtParams.putAll(params);
        }
    }

    public Map<String, String> getUTParams() {
        return mUtParams;
    }

    public void addCustomParam(Map<String, String> params) {
        if (params != null) {
            mCustomParams.putAll(params);
        }
    }

    public void setNeedCommitUserToFirstFrame(boolean need) {
        mNeedCommitUserToFirstFrame = need;
    }

    public void setSurface(Surface surface) {
        mSurface = surface;
    }

    public void setSurfaceWidth(int width) {
        mSurfaceWidth = width;
    }

    public void setSurfaceHeight(int height) {
        mSurfaceHeight = height;
    }
}
