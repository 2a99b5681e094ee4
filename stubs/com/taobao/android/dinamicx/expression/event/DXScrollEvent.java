/*
 * Stand-in for the DinamicX card engine (com.taobao.android.dinamicx.expression.event): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.android.dinamicx.expression.event;

public class DXScrollEvent extends DXEvent {
    private int offsetX;
    private final Size scrollerSize = new Size();

    public DXScrollEvent(long eventId) {
        super(eventId);
    }

    public int getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    /** Size of the scroller that scrolled. */
    public Size getScrollerSize() {
        return scrollerSize;
    }

    public static class Size {
        public int width;
        public int height;
    }
}
