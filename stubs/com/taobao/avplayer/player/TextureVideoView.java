/*
 * Stand-in for the video player (com.taobao.avplayer.player): the player engine is not in this
 * build, so playback is handed to android.media.MediaPlayer drawing into a TextureView.
 */
package com.taobao.avplayer.player;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.taobao.adapter.FirstRenderAdapter;
import com.taobao.avplayer.DWContext;
import com.taobao.avplayer.common.IDWSurfaceTextureListener;

import tv.danmaku.ijk.media.player.InnerStartFuncListener;

/** A video view drawing into a TextureView of the player's page. */
public class TextureVideoView extends BaseVideoView {
    private final DWContext mContext;
    private final String mToken;
    private TextureView mTextureView;
    private Surface mSurface;
    private IDWSurfaceTextureListener mSurfaceTextureListener;
    private FirstRenderAdapter mFirstRenderAdapter;
    private InnerStartFuncListener mInnerStartFuncListener;

    public TextureVideoView(DWContext context, boolean highPerformance) {
        this(context, highPerformance, null);
    }

    /**
     * highPerformance is ignored in this stub.
     */
    public TextureVideoView(DWContext context, boolean highPerformance, String token) {
        this.mContext = context;
        this.mToken = token;
    }

    public void setSurfaceTextureListener(IDWSurfaceTextureListener listener) {
        this.mSurfaceTextureListener = listener;
    }

    /**
     * The adapter and the start listener set below are only stored; this stub never calls either
     * of them.
     */
    public void setFirstRenderAdapter(FirstRenderAdapter adapter) {
        this.mFirstRenderAdapter = adapter;
    }

    public void setInnerStartFuncListener(InnerStartFuncListener listener) {
        this.mInnerStartFuncListener = listener;
    }

    @Override
    public String getToken() {
        return mToken;
    }

    @Override
    public void asyncPrepare() {
        super.asyncPrepare();
        // If the texture became available before preparation, the saved surface is attached here;
        // otherwise onSurfaceTextureAvailable attaches it later.
        if (mPlayer != null && mSurface != null) {
            mPlayer.setSurface(mSurface);
        }
    }

    @Override
    public View getView() {
        if (mTextureView == null && mContext != null && mContext.getActivity() != null) {
            mTextureView = new TextureView(mContext.getActivity());
            mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                    mSurface = new Surface(texture);
                    if (mPlayer != null) {
                        mPlayer.setSurface(mSurface);
                    }
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                    if (mPlayer != null) {
                        mPlayer.setSurface(null);
                    }
                    if (mSurface != null) {
                        mSurface.release();
                        mSurface = null;
                    }
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture texture) {
                    if (mSurfaceTextureListener != null) {
                        mSurfaceTextureListener.updated(TextureVideoView.this);
                    }
                }
            });
        }
        return mTextureView;
    }
}
