/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.container.record): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.container.record;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.taobao.taopai.media.task.SequenceBuilder;

/** A business fragment of the recorder screen. */
public class RecordBaseFragment extends Fragment {
    /** Gets the join of the finished recording, to add its own segments. */
    public void setJoiner(SequenceBuilder joiner) {
    }

    /** What it adds to the result of the screen; null for nothing. */
    public Bundle getExtraBundle() {
        return null;
    }
}
