/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.api.media): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.api.media;

import com.taobao.taopai.business.project.Project;
import com.taobao.tixel.dom.v1.VideoTrack;

public class CompositingPlayer {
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

    public long getCurrentTimeMillis(int p0) {
        return 0L;
    }

    public int getCurrentTimeMillis() {
        return 0;
    }

    public int getDurationMillis() {
        return 0;
    }

    public boolean isPlaying() {
        return false;
    }

    public void pause() {
    }

    public void seekTo(Object p0) {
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

    public void dispatchCompletion() {
    }

    public void dispatchProgress(int p0) {
    }

    public void dispatchStateChanged(int p0, int p1) {
    }

    public int getShardMask() {
        return mShardMask;
    }

    public void setProject(Project p0, VideoTrack p1) {
    }
}
