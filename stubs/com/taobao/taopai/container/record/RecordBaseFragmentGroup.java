/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.container.record): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.container.record;

import android.os.Bundle;

import com.taobao.taopai.media.task.SequenceBuilder;

/** A business module of the recorder screen made of two fragments: one in the hub, one over the content. */
public class RecordBaseFragmentGroup {
    private final RecordBaseFragment inSide = new RecordBaseFragment();
    private final RecordBaseFragment outSide = new RecordBaseFragment();

    public RecordBaseFragment getInSideFragment() {
        return inSide;
    }

    public RecordBaseFragment getOutSideFragment() {
        return outSide;
    }

    public void setJoiner(SequenceBuilder joiner) {
        inSide.setJoiner(joiner);
        outSide.setJoiner(joiner);
    }

    public Bundle getExtraBundle() {
        return null;
    }
}
