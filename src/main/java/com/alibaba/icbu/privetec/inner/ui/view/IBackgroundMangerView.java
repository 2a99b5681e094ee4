package com.alibaba.icbu.privetec.inner.ui.view;

/**
 * A video view whose placeholder background is taken away while a stream renders in it and put
 * back when the stream stops.
 */
public interface IBackgroundMangerView {

    void clearBackground();

    void restoreBackground();
}
