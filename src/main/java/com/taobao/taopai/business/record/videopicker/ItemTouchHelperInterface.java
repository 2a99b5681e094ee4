package com.taobao.taopai.business.record.videopicker;

/** Told when the user drags an item of the list from one place to another. */
public interface ItemTouchHelperInterface {
    void onItemMove(int fromPosition, int toPosition);
}
