/*
 * A plain holder of public fields that DWInstance.Builder sets and DWInstance reads, with no
 * validation. Six flags default to true: mute display, mute icon, ads, after-ads, interactive and
 * screen button. A builder that never calls their setters leaves them on, while every other field
 * starts false, 0 or null.
 */
package com.taobao.avplayer;

import android.app.Activity;

import com.taobao.avplayer.common.IDWImageAdapter;
import com.taobao.avplayer.interactivelifecycle.frontcover.model.DWFrontCover;

/**
 * What a DWInstance.Builder collected: the video, the player's size and which parts of the
 * player to show.
 */
public class DWInstanceParams {
    public Activity mContext;
    public String mVideoUrl;
    public String mVideoId;
    public String mVideoSource;
    public String mBizCode;
    public boolean mLocalVideo;
    /**
     * In pixels; DWInstance treats 0 or a negative value as match parent.
     */
    public int mWidth;
    public int mHeight;
    public boolean mLoop;
    public boolean mMute;
    public boolean mMuteDisplay = true;
    public boolean mMuteIconDisplay = true;
    public boolean mNeedAD = true;
    public boolean mNeedAfterAD = true;
    public boolean mShowInteractive = true;
    public boolean mNeedScreenButton = true;
    /**
     * The cover shows only if this is true and mFrontCoverData holds a non-empty image.
     */
    public boolean mNeedFrontCover;
    public DWFrontCover mFrontCoverData;
    public boolean mHiddenToastView;
    public boolean mHiddenLoading;
    public boolean mHiddenGestureView;
    public boolean mHiddenPlayingIcon;
    public boolean mHiddenThumbnailPlayBtn;
    public boolean mHiddenMiniProgressBar;
    public IDWImageAdapter mImageAdapter;
    public IDWStrategyAdapter mStrategyAdapter;
    public IICBUVideoSourceAdapter mVideoSourceAdapter;
}
