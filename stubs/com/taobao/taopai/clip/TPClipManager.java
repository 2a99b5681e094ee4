/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.clip): the list of recorded
 * clips of a recording session.
 */
package com.taobao.taopai.clip;

import com.taobao.taopai.business.project.Project;

import java.util.ArrayList;
import java.util.List;

/**
 * The clips recorded so far, the clip being recorded and the limits of the timeline. Durations
 * on the timeline are in seconds unless a name says milliseconds.
 */
public class TPClipManager {
    private final Project project;

    /** Shortest clip that is kept, in milliseconds. */
    public int minClipDuration;

    private final ArrayList<TPVideoBean> clips = new ArrayList<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final List<OnClipChangeListener> changeListeners = new ArrayList<>();
    private boolean mLastClipSelected;
    private int mMaxClipCount;
    private int mMaxTimelineDurationMillis;
    private TPVideoBean capturing;

    public TPClipManager(Project project) {
        this.project = project;
    }

    public boolean hasProgress() {
        return capturing != null;
    }

    public boolean isEmpty() {
        return clips.isEmpty();
    }

    public void setMinClipRecordTime(int millis) {
        this.minClipDuration = millis;
    }

    public int getMinClipRecordTime() {
        return minClipDuration;
    }

    public float getMinClipRecordDuration() {
        return minClipDuration / 1000f;
    }

    public void setMaxTimelineDuration(int millis, float speed) {
        this.mMaxTimelineDurationMillis = millis;
    }

    public float getMaxTimelineDurationSeconds() {
        return mMaxTimelineDurationMillis / 1000f;
    }

    public float getMaxDuration() {
        return getMaxTimelineDurationSeconds();
    }

    public void setMaxClipCount(int count) {
        this.mMaxClipCount = count;
    }

    public int getClipCount() {
        return clips.size();
    }

    public TPVideoBean getClip(int index) {
        return index >= 0 && index < clips.size() ? clips.get(index) : null;
    }

    public List<TPVideoBean> getClipList() {
        return clips;
    }

    public ArrayList<TPVideoBean> getCloneClipList() {
        return new ArrayList<>(clips);
    }

    /**
     * Length of all clips on the timeline, in seconds.
     */
    public float getTimelineDuration() {
        float total = 0;
        for (TPVideoBean clip : clips) {
            total += clip.getTimelineDuration();
        }
        return total;
    }

    /**
     * Length of all clips on the timeline, in milliseconds.
     */
    public int getDuration() {
        return Math.round(getTimelineDuration() * 1000);
    }

    public boolean isMaxDurationReached() {
        return mMaxTimelineDurationMillis > 0 && getDuration() >= mMaxTimelineDurationMillis;
    }

    /**
     * True when what is left of the timeline is shorter than the shortest clip that is kept.
     */
    public boolean isReachJumpTime() {
        return mMaxTimelineDurationMillis > 0 && !isMaxDurationReached()
                && mMaxTimelineDurationMillis - getDuration() < minClipDuration;
    }

    public boolean isMaxClipNumsReached() {
        return mMaxClipCount > 0 && clips.size() >= mMaxClipCount;
    }

    /**
     * True when the last clip is shorter than the shortest clip that is kept.
     */
    public boolean isLastClipMinTime() {
        if (clips.isEmpty()) {
            return false;
        }
        TPVideoBean last = clips.get(clips.size() - 1);
        return last.getTimelineDuration() * 1000 < minClipDuration;
    }

    public void onRecordStarted(String path, float speed) {
        TPVideoBean clip = new TPVideoBean();
        clip.videoFile = path;
        clip.speed = speed;
        capturing = clip;
        clips.add(clip);
        mLastClipSelected = false;
        for (Listener l : new ArrayList<>(listeners)) {
            l.onClipCreate(this, clip);
        }
    }

    /**
     * @param recordTimeMillis how long the current clip has been recording.
     */
    public void onRecordFrame(long recordTimeMillis) {
        if (capturing == null) {
            return;
        }
        capturing.durationMillis = recordTimeMillis;
        notifyChange(clips.size() - 1);
    }

    public void onRecordPaused() {
        if (capturing == null) {
            return;
        }
        int column = clips.indexOf(capturing);
        capturing = null;
        notifyChange(column);
    }

    public void setLastClipSelected(boolean selected) {
        this.mLastClipSelected = selected;
        if (!clips.isEmpty()) {
            notifyChange(clips.size() - 1);
        }
    }

    public ClipState getClipState(int column) {
        TPVideoBean clip = getClip(column);
        if (clip != null && clip == capturing) {
            return ClipState.CAPTURING;
        }
        if (mLastClipSelected && column == clips.size() - 1) {
            return ClipState.SELECTED;
        }
        return ClipState.READY;
    }

    public void removeLastClip() {
        if (clips.isEmpty()) {
            return;
        }
        TPVideoBean clip = clips.remove(clips.size() - 1);
        if (clip == capturing) {
            capturing = null;
        }
        mLastClipSelected = false;
        for (Listener l : new ArrayList<>(listeners)) {
            l.onClipDelete(this, clip);
        }
    }

    /**
     * Keeps only the clips at the given positions, in that order.
     */
    public void setSelection(int[] selection) {
        ArrayList<TPVideoBean> kept = new ArrayList<>();
        if (selection != null) {
            for (int index : selection) {
                TPVideoBean clip = getClip(index);
                if (clip != null) {
                    kept.add(clip);
                }
            }
        }
        ArrayList<TPVideoBean> removed = new ArrayList<>(clips);
        removed.removeAll(kept);
        clips.clear();
        clips.addAll(kept);
        for (TPVideoBean clip : removed) {
            for (Listener l : new ArrayList<>(listeners)) {
                l.onClipDelete(this, clip);
            }
        }
    }

    public void clear() {
        while (!clips.isEmpty()) {
            removeLastClip();
        }
    }

    public void addClipChangeListener(OnClipChangeListener listener) {
        changeListeners.add(listener);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    private void notifyChange(int column) {
        for (OnClipChangeListener l : new ArrayList<>(changeListeners)) {
            l.onClipChange(this, column);
        }
    }

    /** Told when a clip is added to or removed from the timeline. */
    public interface Listener {
        void onClipCreate(TPClipManager manager, TPVideoBean item);

        void onClipDelete(TPClipManager manager, TPVideoBean item);
    }

    /** Told when the clip at a column changes, e.g. its state or length. */
    public interface OnClipChangeListener {
        void onClipChange(TPClipManager manager, int column);
    }
}
