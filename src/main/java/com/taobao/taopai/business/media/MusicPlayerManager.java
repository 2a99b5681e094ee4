package com.taobao.taopai.business.media;

import com.taobao.taopai.business.project.Project;

public class MusicPlayerManager {
    private final Project project;

    public MusicPlayerManager(Project project) {
        this.project = project;
    }

    private Object mInPointMillis;
    private boolean mMutePreview;
    private float mPlaybackSpeed;
    private boolean mPlayingInPreview;

    public void setPlaybackSpeed(float p0) {
        this.mPlaybackSpeed = p0;
    }

    public void onPagePause() {
    }

    public void onPageResume() {
    }

    public void doStop() {
    }

    public void doUpdatePlaybackStatus() {
    }

    public void setMutePreview(boolean p0) {
        this.mMutePreview = p0;
    }

    public void setPlayingInPreview(boolean p0) {
        this.mPlayingInPreview = p0;
    }

    public void release() {
    }

    public void recordStop() {
    }

    public void recordStart() {
    }

    public void setInPointMillis(Object p0) {
        this.mInPointMillis = p0;
    }
}
