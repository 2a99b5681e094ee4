package com.alibaba.icbu.alisupplier.api.workbentch;

/**
 * What a workbench block may ask of the list that shows it.
 */
public interface ICallback {

    /** Redraws the whole list, e.g. after a block changed its size or content. */
    void invalidate();

    void setSwipeRefreshEnabled(boolean isEnabled);
}
