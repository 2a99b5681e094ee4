/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.container.record): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.container.record;

import android.os.Bundle;

public class TPFragmentInfo {
    private boolean mHighlight;

    public TPFragmentInfo(String p0) {
    }

    public void setNecessaryInfo(Bundle p0, RecordActionCallback p1) {
    }

    /** How a container is shown: as a fragment, a dialog, a group of two fragments, or not at all. */
    public enum ContainerType {
        TYPE_FRAGMET,
        TYPE_DIALOG,
        TYPE_GROUP,
        TYPE_NONE
    }

    /** No recorder containers are registered in this stand-in, so none is shown. */
    public ContainerType getCurrentType() {
        return ContainerType.TYPE_NONE;
    }

    /** Where a fragment container goes: 101 is the hub container; 0 is over the content. */
    public int getPos() {
        return 0;
    }

    public RecordBaseFragment getRecordBaseFragment() {
        return null;
    }

    public RecordBaseDialogFragment getRecordBaseDialogFragment() {
        return null;
    }

    public RecordBaseFragmentGroup getRecordBaseFragmentGroup() {
        return null;
    }

    public String getDesc() {
        return null;
    }

    public void setHighlight(boolean p0) {
        this.mHighlight = p0;
    }

    public void finish() {
    }

    public boolean isHighlight() {
        return mHighlight;
    }

    public void updateState(String p0, Object p1) {
    }
}
