/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.container.edit.module.show.fragment): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.container.edit.module.show.fragment;

import com.taobao.taopai.container.edit.base.Size;

public class FragmentEditorModule {
    /** How long the module takes to leave, in milliseconds. */
    public long getHideDuration() {
        return 0L;
    }

    public EditorFragment getFragment() {
        return null;
    }

    public Size getCandidateSize(int p0, int p1) {
        return null;
    }

    /** How long the module takes to come in, in milliseconds. */
    public long getEnterDuration() {
        return 0L;
    }
}
