/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.api.media): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.api.media;

import com.taobao.taopai.business.project.Project;
import com.taobao.tixel.dom.v1.VideoTrack;

/**
 * Nothing is rendered: time, duration, size, playing and completed state read as zero or false,
 * extensions as null, seekTo as failed, and play, page and surface calls do nothing; of the stored
 * values, only shard mask and target playing are read back.
 */
public class CompositingPlayer extends com.taobao.taopai.media.MediaPlayer2 {
    private boolean mLoop;
    private Project mProject;
    private int mShardMask;
    private boolean mTargetPlaying;

    public void setShardMask(int p0) {
        this.mShardMask = p0;
    }

    public void close() {
    }

    public void onPagePause() {
    }

    public void onPageResume() {
    }

    public void onPageStart() {
    }

    public void onPageStop() {
    }

    public void setProject(Project p0) {
        this.mProject = p0;
    }

    public int getCurrentTimeMillis(int p0) {
        return 0;
    }

    public int getCurrentTimeMillis() {
        return 0;
    }

    public int getDurationMillis() {
        return 0;
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    public void pause() {
    }

    public boolean seekTo(int p0) {
        return false;
    }

    public void notifyContentChanged(int p0) {
    }

    public void setLoop(boolean p0) {
        this.mLoop = p0;
    }

    public void play() {
    }

    public boolean isTargetPlaying() {
        return mTargetPlaying;
    }

    public void setTargetPlaying(boolean p0) {
        this.mTargetPlaying = p0;
    }

    public int getShardMask() {
        return mShardMask;
    }

    public void setProject(Project p0, VideoTrack p1) {
    }

    public int getDuration() {
        return getDurationMillis();
    }

    public <T extends com.taobao.tixel.api.stage.Extension> T getExtension(Class<T> type) {
        return null;
    }

    public boolean isCompleted() {
        return false;
    }

    public void setOutputSurface(android.view.SurfaceHolder surfaceHolder, int which) {
    }

    public void setOutputSurface(android.view.SurfaceHolder surfaceHolder) {
    }

    public void setTargetRealized(boolean targetRealized) {
    }
}
