/*
 * Plays a sequence of video resources on a TextureView through one MediaPlayer. The surface
 * callbacks bind the player to a Surface and tell the inherited manager whether it is available,
 * and construction first marks it unavailable. Playback runs through Manager.playResList, which
 * resets the player, sets the next resource as its data source, prepares it asynchronously and
 * starts it. On completion it either restarts the item for a remaining repeat or moves to the next
 * item. Cancel ignores its mode and always does a simple manager cancel, and the player callbacks
 * check State.none so that nothing advances after a cancel.
 */
package com.alibaba.ai.ui.animation.view;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.TypedArray;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ai.ui.animation.res.AbsAIResource;
import com.alibaba.ai.ui.animation.res.RawAIResource;
import com.alibaba.ai.ui.animation.res.UriAIResource;
import com.alibaba.ai.ui.animation.res.UrlAIResource;
import com.alibaba.ai.ui.animation.res.interfaces.MediaAIResource;
import com.alibaba.icbu.app.seller.R;

import java.util.ArrayList;
import java.util.List;

public class MediaAIAnimationView extends TextureView implements AIAnimation, TextureView.SurfaceTextureListener {

    /**
     * The same player instance is used for every item. It is reset when the surface is
     * destroyed.
     */
    @NonNull
    private final MediaPlayer mMediaPlayer = new MediaPlayer();
    @NonNull
    private final Manager mManager = new Manager();
    /**
     * Needed by the Manager to set Uri data sources.
     */
    private final Context mContext;
    /**
     * Non-null only between the available and destroyed surface callbacks.
     */
    @Nullable
    private Surface mSurface;

    public MediaAIAnimationView(@NonNull Context context) {
        super(context);
        mContext = context;
        initConv();
    }

    /**
     * For each of the main, in and out slots, a raw resource takes precedence over a URL. No
     * repeat or loop attributes are read here.
     */
    private void initAttrs(Context context, @Nullable AttributeSet attrs) {
        TypedArray aiAttr = context.obtainStyledAttributes(attrs, R.styleable.MediaAIAnimationView);

        if (aiAttr.hasValue(R.styleable.MediaAIAnimationView_icbu_media_rawRes)) {
            int rawId = aiAttr.getResourceId(R.styleable.MediaAIAnimationView_icbu_media_rawRes, 0);
            mManager.setMainRes(new RawAIResource(rawId));
        } else if (aiAttr.hasValue(R.styleable.MediaAIAnimationView_icbu_media_url)) {
            String url = aiAttr.getString(R.styleable.MediaAIAnimationView_icbu_media_url);
            mManager.setMainRes(new UrlAIResource(url));
        }

        if (aiAttr.hasValue(R.styleable.MediaAIAnimationView_icbu_media_in_rawRes)) {
            int rawId = aiAttr.getResourceId(R.styleable.MediaAIAnimationView_icbu_media_in_rawRes, 0);
            mManager.setInRes(new RawAIResource(rawId));
        } else if (aiAttr.hasValue(R.styleable.MediaAIAnimationView_icbu_media_in_url)) {
            String url = aiAttr.getString(R.styleable.MediaAIAnimationView_icbu_media_in_url);
            mManager.setInRes(new UrlAIResource(url));
        }

        if (aiAttr.hasValue(R.styleable.MediaAIAnimationView_icbu_media_out_rawRes)) {
            int rawId = aiAttr.getResourceId(R.styleable.MediaAIAnimationView_icbu_media_out_rawRes, 0);
            mManager.setOutRes(new RawAIResource(rawId));
        } else if (aiAttr.hasValue(R.styleable.MediaAIAnimationView_icbu_media_out_url)) {
            String url = aiAttr.getString(R.styleable.MediaAIAnimationView_icbu_media_out_url);
            mManager.setOutRes(new UrlAIResource(url));
        }
        aiAttr.recycle();
    }

    /**
     * Marks the manager unavailable because no surface exists until onSurfaceTextureAvailable
     * runs.
     */
    private void initConv() {
        setSurfaceTextureListener(this);
        mManager.notifyUnavailable();
    }

    @Override
    public void cancel() {
        cancel(AIAnimation.CancelMode.simple);
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
        // The Surface wrapper is kept in a field so that it can be released when the texture is
        // destroyed.
        mSurface = new Surface(surface);
        mMediaPlayer.setSurface(mSurface);
        mManager.notifyAvailable();
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
        // The manager is marked unavailable before the player is reset. Returning true lets
        // TextureView release the SurfaceTexture itself.
        mManager.notifyUnavailable();
        mMediaPlayer.reset();
        mMediaPlayer.setSurface(null);
        // The wrapper is released and cleared, so the next available callback builds a fresh one.
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {

    }

    public MediaAIAnimationView setMainRes(@NonNull MediaAIResource res) {
        mManager.setMainRes((AbsAIResource) res);
        return this;
    }

    @Override
    public void cancel(AIAnimation.CancelMode mode) {
        cancel(mode, null);
    }

    public MediaAIAnimationView setMainRes(@NonNull List<MediaAIResource> list) {
        List<AbsAIResource> resList = new ArrayList<>();
        for (MediaAIResource r : list) { resList.add((AbsAIResource) r); }
        mManager.setMainRes(resList);
        return this;
    }

    @Override
    public void cancel(AIAnimation.CancelMode mode, AIAnimation.CancelCallback callback) {
        cancelWithSimple(callback);
    }

    public MediaAIAnimationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // initConv runs before initAttrs, so the surface listener and the unavailable state are in
        // place before any resource is set.
        initConv();

        initAttrs(context, attrs);
    }

    public MediaAIAnimationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initConv();

        initAttrs(context, attrs);
    }

    private void cancelWithSimple(AIAnimation.CancelCallback callback) {
        mManager.cancel(callback);
    }

    @Override
    public void play() {
        mManager.play();
    }

    @Override
    public void reset() {
        mManager.reset();
    }

    public MediaAIAnimationView setAnimationListener(@NonNull AbsAIAnimationManager.AnimationListener listener) {
        mManager.setAnimationListener(listener);
        return this;
    }

    public MediaAIAnimationView setInRes(@NonNull MediaAIResource res) {
        mManager.setInRes((AbsAIResource) res);
        return this;
    }

    public MediaAIAnimationView setOutRes(@NonNull MediaAIResource res) {
        mManager.setOutRes((AbsAIResource) res);
        return this;
    }

    public class Manager extends AbsAIAnimationManager {

        /**
         * Remaining manual restarts for the item now playing. It is overwritten from each new
         * item's repeat count.
         */
        private int mRepeatCount = 0;

        private Manager() {}

        /**
         * Returns false when the resource is invalid or setting the source throws; playResList
         * then skips the item.
         */
        private boolean setDataSourceToMediaPlayer(@NonNull AbsAIResource res) {
            if (!AbsAIResource.isValid(res)) return false;

            try {
                if (res instanceof RawAIResource) {
                    int path = ((RawAIResource) res).getPath();
                    // Raw resources are opened as a descriptor with an offset and length into the
                    // package file. try-with-resources closes the descriptor once setDataSource
                    // has returned.
                    try (AssetFileDescriptor assetFileDescriptor = getResources().openRawResourceFd(path)) {
                        mMediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
                                assetFileDescriptor.getStartOffset(),
                                assetFileDescriptor.getLength());
                    }
                } else if (res instanceof UrlAIResource) {
                    String path = ((UrlAIResource) res).getPath();
                    mMediaPlayer.setDataSource(path);
                } else if (res instanceof UriAIResource) {
                    Uri path = ((UriAIResource) res).getPath();
                    mMediaPlayer.setDataSource(mContext, path);
                }
                return true;
            } catch (Exception e) {
                Log.e("MediaSetDataException", e.getMessage());
                return false;
            }
        }

        @Override
        public void playResList(@NonNull List<AbsAIResource> list, PlayResListListener listener) {
            // reset puts the player back in the Idle state that setDataSource requires, and it
            // clears the previous item's source and looping flag.
            mMediaPlayer.reset();
            if (list.isEmpty()) {
                if (null != listener) listener.onCompleteAll();
                return;
            }
            // The list is consumed from the head, and recursing on what remains both skips bad
            // items and advances, ending in onCompleteAll.
            AbsAIResource curt = list.remove(0);
            if (!AbsAIResource.isValid(curt)) {
                playResList(list, listener);
                return;
            }

            if (!setDataSourceToMediaPlayer(curt)) {
                playResList(list, listener);
                return;
            }

            // A count of -1 turns on looping, and a looping player reports no completion, so the
            // list stays on this item until it is cancelled. A positive count is counted down in
            // the completion listener. For example, 2 plays the item three times, with two
            // restarts through seekTo(0).
            mRepeatCount = curt.getRepeatCount();
            if (-1 == mRepeatCount) {
                mMediaPlayer.setLooping(true);
            }
            mMediaPlayer.setOnCompletionListener(mediaPlayer -> {
                // After a cancel, completion neither restarts the item nor advances the list.
                if (mManager.getState() == State.none) return;

                if (mRepeatCount > 0) {
                    --mRepeatCount;
                    mediaPlayer.seekTo(0);
                    mediaPlayer.start();
                } else {
                    mManager.getAnimationListener().onCertainAnimationEnd(curt.getTag());
                    playResList(list, listener);
                }
            });
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(mediaPlayer -> {

                // If a cancel comes during preparation, the prepared item is neither reported nor
                // started.
                if (mManager.getState() == State.none) return;
                mManager.getAnimationListener().onCertainAnimationStart(curt.getTag());
                mMediaPlayer.start();
            });
        }

        @Override
        public void stopAnimation() {
            mMediaPlayer.stop();
        }
    }
}
