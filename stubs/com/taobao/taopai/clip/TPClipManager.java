/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.clip): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.clip;

import com.taobao.taopai.business.project.Project;

public class TPClipManager {
    private final Project project;

    public TPClipManager(Project project) {
        this.project = project;
    }

    public Object minClipDuration;
    private boolean mLastClipSelected;
    private int mMaxClipCount;
    private int mMinClipRecordTime;
    private int[] mSelection;

    public boolean hasProgress() {
        return false;
    }

    public boolean isEmpty() {
        return false;
    }

    public void setMinClipRecordTime(int p0) {
        this.mMinClipRecordTime = p0;
    }

    public void setMaxTimelineDuration(int p0, float p1) {
    }

    public void setMaxClipCount(int p0) {
        this.mMaxClipCount = p0;
    }

    public void removeLastClip() {
    }

    public Object getTimelineDuration() {
        return null;
    }

    public int getClipCount() {
        return 0;
    }

    public boolean isMaxDurationReached() {
        return false;
    }

    public boolean isReachJumpTime() {
        return false;
    }

    public boolean isMaxClipNumsReached() {
        return false;
    }

    public int getMinClipRecordTime() {
        return mMinClipRecordTime;
    }

    public Object getDuration() {
        return null;
    }

    public void setLastClipSelected(boolean p0) {
        this.mLastClipSelected = p0;
    }

    public boolean getClipList() {
        return false;
    }

    public boolean isLastClipMinTime() {
        return false;
    }

    public void onRecordPaused() {
    }

    public float getMinClipRecordDuration() {
        return 0f;
    }

    public void setSelection(int[] p0) {
        this.mSelection = p0;
    }

    public void onRecordFrame(long p0) {
    }

    public void addClipChangeListener(OnClipChangeListener p0) {
    }

    public void addListener(Listener p0) {
    }

    public ClipState getClipState(int p0) {
        return null;
    }

    public TPVideoBean getClip(int p0) {
        return null;
    }

    public float getMaxTimelineDurationSeconds() {
        return 0f;
    }

    public void clear() {
    }

    public Object getCloneClipList() {
        return null;
    }

    public float getMaxDuration() {
        return 0f;
    }

    public void onRecordStarted(Object p0, float p1) {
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
