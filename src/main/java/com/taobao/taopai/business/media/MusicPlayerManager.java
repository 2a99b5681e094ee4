/*
 * Keeps the project it was built with and records the preview settings passed to its setters:
 * playback speed, mute, in-point and whether preview is playing. The lifecycle, record and
 * playback-status methods have empty bodies.
 */
package com.taobao.taopai.business.media;

import com.taobao.taopai.business.project.Project;

public class MusicPlayerManager {
    private final Project project;

    public MusicPlayerManager(Project project) {
        this.project = project;
    }

    /**
     * Typed as Object, so it stores whatever value the caller passes.
     */
    private Object mInPointMillis;
    private boolean mMutePreview;
    private float mPlaybackSpeed;
    private boolean mPlayingInPreview;

    public void setPlaybackSpeed(float playbackSpeed) {
        this.mPlaybackSpeed = playbackSpeed;
    }

    public void onPagePause() {
    }

    public void onPageResume() {
    }

    public void doStop() {
    }

    public void doUpdatePlaybackStatus() {
    }

    public void setMutePreview(boolean mutePreview) {
        this.mMutePreview = mutePreview;
    }

    public void setPlayingInPreview(boolean playingInPreview) {
        this.mPlayingInPreview = playingInPreview;
    }

    public void release() {
    }

    public void recordStop() {
    }

    public void recordStart() {
    }

    public void setInPointMillis(Object inPointMillis) {
        this.mInPointMillis = inPointMillis;
    }
}
