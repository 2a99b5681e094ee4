/*
 * Stand-in for the Phenix image loader (com.taobao.phenix.intf.event): an image request delivered its
 * image.
 */
package com.taobao.phenix.intf.event;

import android.graphics.drawable.BitmapDrawable;

import com.taobao.phenix.intf.PhenixTicket;

public class SuccPhenixEvent extends PhenixEvent {
    private BitmapDrawable drawable;
    private boolean intermediate;
    private boolean immediate;

    public SuccPhenixEvent(PhenixTicket ticket) {
        super(ticket);
    }

    public BitmapDrawable getDrawable() {
        return drawable;
    }

    public void setDrawable(BitmapDrawable drawable) {
        this.drawable = drawable;
    }

    /** A lower-quality image delivered before the final one. */
    public boolean isIntermediate() {
        return intermediate;
    }

    public void setIntermediate(boolean intermediate) {
        this.intermediate = intermediate;
    }

    /** Delivered at once from the memory cache. */
    public boolean isImmediate() {
        return immediate;
    }

    public void setImmediate(boolean immediate) {
        this.immediate = immediate;
    }
}
