package com.taobao.taopai.business.edit;

import androidx.databinding.Observable.OnPropertyChangedCallback;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.tixel.api.android.TimelineThumbnailer;
import com.taobao.tixel.api.media.CompositingPlayer;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.v1.TextTrack;

public class EditorModel {
    private MusicInfo mMusicTrack;
    private float mMusicTrackAudioVolume;
    private CompositingPlayer mPlayer;
    private float mPrimaryTrackAudioVolume;

    public EditorModel(SessionBootstrap p0, SessionClient p1) {
    }

    public void save() {
    }

    public void initialize() {
    }

    public void addOnPropertyChangedCallback(OnPropertyChangedCallback p0) {
    }

    public void addModule(EditorModule p0) {
    }

    public void setPlayer(CompositingPlayer p0) {
        this.mPlayer = p0;
    }

    public void videoCut() {
    }

    public void removeModule(EditorModule p0) {
    }

    public Object getTimeline() {
        return null;
    }

    public TimelineThumbnailer createTimelineThumbnailer() {
        return null;
    }

    public boolean getNeedAudio() {
        return false;
    }

    public float getPrimaryTrackAudioVolume() {
        return mPrimaryTrackAudioVolume;
    }

    public MusicInfo getMusicTrack() {
        return mMusicTrack;
    }

    public void deleteMusicTrack() {
    }

    public void setMusicTrack(MusicInfo p0) {
        this.mMusicTrack = p0;
    }

    public boolean isMusicTrackEmpty() {
        return false;
    }

    public float getMusicTrackAudioVolume() {
        return mMusicTrackAudioVolume;
    }

    public void setMusicTrackAudioVolume(float p0) {
        this.mMusicTrackAudioVolume = p0;
    }

    public void setPrimaryTrackAudioVolume(float p0) {
        this.mPrimaryTrackAudioVolume = p0;
    }

    public Object getVideoTrackGroup() {
        return null;
    }

    public void removeTextLine(TextTrack p0) {
    }

    public TextTrack createTextTrack() {
        return null;
    }

    public int getWidth() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }

    public void addTextLine(TextTrack p0) {
    }

    public Node getFontModels() {
        return null;
    }

    public void clearTextLines() {
    }

    public Object setMusicTrackStartTimeMillis(int p0, Object p1, Object p2) {
        return null;
    }
}
