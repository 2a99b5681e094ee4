/*
 * Manages a project's audio through ProjectCompat: an external music track that can be set,
 * replaced or cleared from a MusicInfo, plus separate volumes for that music track and the primary
 * track. Each setter writes into the Project first, then tells the CompositorContext (when one was
 * given) which audio changed, then fires a data-binding property change so bound views refresh.
 * Getters read straight from the Project, so the Project is the only shared state.
 */
package com.taobao.taopai.container.edit.mediaeditor;

import android.text.TextUtils;

import androidx.databinding.BaseObservable;

import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.container.edit.comprovider.CompositorContext;
import com.taobao.tixel.dom.v1.AudioTrack;

public class AudioEditor extends BaseObservable implements IMediaEditor {
    private CompositorContext mCompositor;
    private Project project;

    public AudioEditor(Project project, CompositorContext mCompositor) {
        this.project = project;
        this.mCompositor = mCompositor;
    }

    @Override
    public String getType() {
        return AudioEditor.class.getName();
    }

    /**
     * A null MusicInfo clears the external track. Otherwise a fresh AudioTrack is created, filled
     * from the MusicInfo and installed in place of any existing track. The compositor is told in
     * both cases, then property id 1 is notified.
     */
    public void setExternalSource(MusicInfo musicInfo) {
        if (null == musicInfo) {
            ProjectCompat.clearAudioTrack(project);
        } else {
            AudioTrack sourceAudioTrack = ProjectCompat.createAudioTrack(project);
            ProjectCompat.set(sourceAudioTrack, musicInfo);
            ProjectCompat.setAudioTrack(project, sourceAudioTrack);
        }

        if (mCompositor != null) {
            mCompositor.audioTrackChange();
        }

        notifyPropertyChanged(1);
    }


    public void setExternalVolume(float volume) {
        float lastVolume = ProjectCompat.getMusicTrackAudioVolume(project);
        // This is an exact float comparison. Setting the same volume again returns early, with no
        // compositor update and no notification, while any different value goes through.
        if (lastVolume == volume) {
            return;
        }

        ProjectCompat.setMusicTrackAudioVolume(project,volume);
        if (mCompositor != null) {
            mCompositor.audioTrackChange();
        }
        notifyPropertyChanged(7);
    }


    /**
     * Works like setExternalVolume but on the primary track. It calls primaryAudioTrackChange
     * instead of audioTrackChange and notifies property id 6.
     */
    public void setInternalVolume(float volume) {
        float lastVolume = ProjectCompat.getPrimaryTrackAudioVolume(project);
        if (lastVolume == volume) {
            return;
        }
        ProjectCompat.setPrimaryTrackAudioVolume(project,volume);
        if (mCompositor != null) {
            mCompositor.primaryAudioTrackChange();
        }
        notifyPropertyChanged(6);
    }

    public boolean isExternalSourceEmpty() {
        // The source counts as empty when there is no audio track or its MusicInfo has a null or
        // empty filePath. getExternalSource runs twice here, and each run reads the track and
        // converts it again.
        return getExternalSource() == null || TextUtils.isEmpty(getExternalSource().filePath);
    }

    @Override
    public void commit() {

    }

    /**
     * 是否要录音
     */
    public boolean extendInternal() {
        // Returns true when no project is attached; otherwise returns the project's need-audio
        // flag.
        return project == null || ProjectCompat.getNeedAudio(project);
    }



    public float getExternalVolume() {
        return ProjectCompat.getMusicTrackAudioVolume(project);
    }

    public float getInternalVolume() {
        return ProjectCompat.getPrimaryTrackAudioVolume(project);
    }

    /**
     * Rebuilds a MusicInfo from the project's current audio track, or returns null when there is
     * none. isExternalSourceEmpty relies on that null.
     */
    public MusicInfo getExternalSource() {
        AudioTrack audioTrack = ProjectCompat.getAudioTrack(project);
        if (null == audioTrack) {
            return null;
        }
        return ProjectCompat.toMusicInfo(audioTrack);

    }
}
