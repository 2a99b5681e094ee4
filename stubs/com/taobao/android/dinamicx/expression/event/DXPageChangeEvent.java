/*
 * Stand-in for the DinamicX card engine (com.taobao.android.dinamicx.expression.event): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.android.dinamicx.expression.event;

public class DXPageChangeEvent extends DXEvent {
    public int pageIndex;

    public DXPageChangeEvent(long eventId) {
        super(eventId);
    }
}
