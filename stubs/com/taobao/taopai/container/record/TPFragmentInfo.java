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

    public Object getCurrentType() {
        return null;
    }

    public boolean getPos() {
        return false;
    }

    public Object getRecordBaseFragment() {
        return null;
    }

    public Object getRecordBaseDialogFragment() {
        return null;
    }

    public Object getRecordBaseFragmentGroup() {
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
