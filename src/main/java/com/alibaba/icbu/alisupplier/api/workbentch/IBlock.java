package com.alibaba.icbu.alisupplier.api.workbentch;

import android.content.Intent;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;

/**
 * One block of the workbench list, as the list drives it.
 *
 * @param <T> what the block is given at creation to reach its environment
 */
public interface IBlock<T> {

    /** Life states passed to {@link #dispatchLifeCirclesEvent(int)}. */
    int STATE_RESUME = 1;
    int STATE_PAUSE = 2;
    int STATE_DESTROY = 3;
    int STATE_START = 4;
    int STATE_STOP = 5;

    void create(T envProvider, ICallback callback);

    View createView(LayoutInflater inflater);

    /** The part of the screen the list shows blocks in. */
    void dispatchViewPort(Rect viewPort);

    void dispatchLifeCirclesEvent(int state);

    void refresh();

    void enableDrawingCache(boolean enabled);

    boolean hasShowContent();

    /** @return true when the block consumed the result */
    boolean activityResult(int requestCode, int resultCode, Intent data);
}
