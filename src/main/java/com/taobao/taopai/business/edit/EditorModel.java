/*
 * Keeps the editor's state around the session's project, read and written through ProjectCompat,
 * and asks the player to redraw after its setters change that project. setPlayer wires the
 * player's progress, state and completion callbacks back into this model, which relays progress
 * and state to every registered module and then to property observers, and completion to modules
 * only. Music changes also reach modules through onAudioTrackChanged, and text lines are tracked
 * locally next to the project's text track group.
 */
package com.taobao.taopai.business.edit;

import androidx.databinding.Observable;

import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.media.MediaPlayer2;
import com.taobao.tixel.api.android.TimelineThumbnailer;
import com.taobao.tixel.api.media.CompositingPlayer;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.TextTrack;
import com.taobao.tixel.dom.v1.TrackGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * State of the video editor: the project of the session, the player and its timeline, and the
 * editor parts (modules) that follow them. Observers hear property 4 when the play time changes
 * and 5 when the play state changes.
 */
public class EditorModel implements Observable {

    public static final int PROPERTY_TIME = 4;
    public static final int PROPERTY_PLAYER_STATE = 5;

    private final SessionBootstrap bootstrap;
    private final SessionClient session;
    private final Timeline timeline = new Timeline();
    private final List<EditorModule> modules = new ArrayList<>();
    /**
     * Observers are kept in add order and duplicates are allowed, so a callback added twice is
     * told twice.
     */
    private final List<OnPropertyChangedCallback> callbacks = new ArrayList<>();
    /**
     * Text lines added through addTextLine; each line appears at most once.
     */
    private final List<TextTrack> textLines = new ArrayList<>();
    private CompositingPlayer mPlayer;
    private MusicInfo mMusicInfo;

    public EditorModel(SessionBootstrap bootstrap, SessionClient session) {
        this.bootstrap = bootstrap;
        this.session = session;
    }

    private Project getProject() {
        return session.getProject();
    }

    /**
     * Drops the text lines left from an earlier visit of the editor.
     */
    public void initialize() {
        textLines.clear();
    }

    public void save() {
        // Iterates over a copy so a module may add or remove modules, itself included, during its
        // callback without a ConcurrentModificationException; the other module loops do the same.
        for (EditorModule module : new ArrayList<>(modules)) {
            module.save();
        }
    }

    public void videoCut() {
        for (EditorModule module : new ArrayList<>(modules)) {
            module.videoCut();
        }
    }

    public void addModule(EditorModule module) {
        // Adding a module already present does nothing, so each module is called once per event.
        if (!modules.contains(module)) {
            modules.add(module);
        }
    }

    public void removeModule(EditorModule module) {
        modules.remove(module);
    }

    @Override
    public void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        callbacks.remove(callback);
    }

    private void notifyPropertyChanged(int propertyId) {
        for (OnPropertyChangedCallback callback : new ArrayList<>(callbacks)) {
            callback.onPropertyChanged(this, propertyId);
        }
    }

    public void setPlayer(CompositingPlayer player) {
        this.mPlayer = player;
        // The timeline follows the same player, null included, before any callback is wired.
        timeline.setPlayer(player);
        // A null player only clears the references; no callback is set, and later content changes
        // skip the player.
        if (player == null) {
            return;
        }
        // Modules hear of each event before property observers, so observers run after the module
        // updates are done.
        player.setOnProgressCallback(this::onPlayerProgress);
        player.setOnStateChangedCallback((mp, oldState, newState) -> onPlayerStateChanged(mp));
        player.setOnCompletionCallback(mp -> {
            for (EditorModule module : new ArrayList<>(modules)) {
                module.onPrimaryCompletion();
            }
        });
    }

    private void onPlayerProgress(MediaPlayer2 mp, int msec) {
        for (EditorModule module : new ArrayList<>(modules)) {
            module.onTimeChanged(mp, msec);
        }
        notifyPropertyChanged(PROPERTY_TIME);
    }

    private void onPlayerStateChanged(MediaPlayer2 mp) {
        for (EditorModule module : new ArrayList<>(modules)) {
            module.onPlayerStateChange(mp);
        }
        notifyPropertyChanged(PROPERTY_PLAYER_STATE);
    }

    public Timeline getTimeline() {
        return timeline;
    }

    public TimelineThumbnailer createTimelineThumbnailer() {
        return bootstrap.createTimelineThumbnailer(session);
    }

    public boolean getNeedAudio() {
        return ProjectCompat.getNeedAudio(getProject());
    }

    public float getPrimaryTrackAudioVolume() {
        return ProjectCompat.getPrimaryTrackAudioVolume(getProject());
    }

    public void setPrimaryTrackAudioVolume(float volume) {
        ProjectCompat.setPrimaryTrackAudioVolume(getProject(), volume);
        notifyContentChanged();
    }

    public AudioTrack getMusicTrack() {
        return ProjectCompat.getAudioTrack(getProject());
    }

    public void setMusicTrack(MusicInfo music) {
        this.mMusicInfo = music;
        // Sets the project's audio track from the music with three zero arguments; mMusicInfo
        // keeps the chosen music alongside it.
        ProjectCompat.setAudioTrack(getProject(), music, 0, 0, 0);
        onAudioTrackChanged();
    }

    public void deleteMusicTrack() {
        // Both the held info and the project track are cleared, so isMusicTrackEmpty becomes true.
        this.mMusicInfo = null;
        ProjectCompat.clearAudioTrack(getProject());
        onAudioTrackChanged();
    }

    public boolean isMusicTrackEmpty() {
        // Empty only when the project has no music track and no music info is held.
        return getMusicTrack() == null && mMusicInfo == null;
    }

    public float getMusicTrackAudioVolume() {
        return ProjectCompat.getMusicTrackAudioVolume(getProject());
    }

    public void setMusicTrackAudioVolume(float volume) {
        ProjectCompat.setMusicTrackAudioVolume(getProject(), volume);
        notifyContentChanged();
    }

    /**
     * Trims the music: it starts at startMillis of the music, ends at endMillis, and the line was
     * scrolled to scrollMillis.
     */
    public void setMusicTrackStartTimeMillis(int startMillis, float endMillis, float scrollMillis) {
        AudioTrack track = getMusicTrack();
        // Without a music track the range is not stored, yet the player is still told to redraw.
        if (track != null) {
            ProjectCompat.setAudioTimeRangeMillis(track, startMillis, endMillis);
            ProjectCompat.setScrollMillis(track, scrollMillis);
        }
        notifyContentChanged();
    }

    private void onAudioTrackChanged() {
        // The player redraws before the modules hear of the change.
        notifyContentChanged();
        for (EditorModule module : new ArrayList<>(modules)) {
            module.onAudioTrackChanged();
        }
    }

    private void notifyContentChanged() {
        if (mPlayer != null) {
            // Passes the mask 0xFF to the player; nothing happens while no player is set.
            mPlayer.notifyContentChanged(0xFF);
        }
    }

    public TrackGroup getVideoTrackGroup() {
        return ProjectCompat.getVideoTrackGroup(getProject());
    }

    public int getWidth() {
        return getProject().getWidth();
    }

    public int getHeight() {
        return getProject().getHeight();
    }

    public Node getFontModels() {
        return ProjectCompat.getTextTrackGroup(getProject());
    }

    public TextTrack createTextTrack() {
        return ProjectCompat.createTextTrack(getProject());
    }

    public void addTextLine(TextTrack line) {
        // Null and repeated lines are ignored, and only a real addition triggers a redraw.
        if (line != null && !textLines.contains(line)) {
            textLines.add(line);
            notifyContentChanged();
        }
    }

    public void removeTextLine(TextTrack line) {
        // Redraws only if the line was present.
        if (textLines.remove(line)) {
            notifyContentChanged();
        }
    }

    public void clearTextLines() {
        // Clears the local list and the project's text track group, then redraws once.
        textLines.clear();
        ProjectCompat.clearTextTrackGroup(getProject());
        notifyContentChanged();
    }
}
