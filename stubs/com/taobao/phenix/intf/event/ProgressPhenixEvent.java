/*
 * Stand-in for the Phenix image loader (com.taobao.phenix.intf.event): how far an image request has
 * come, from 0 to 1.
 */
package com.taobao.phenix.intf.event;

import com.taobao.phenix.intf.PhenixTicket;

public class ProgressPhenixEvent extends PhenixEvent {
    private final float progress;

    public ProgressPhenixEvent(PhenixTicket ticket, float progress) {
        super(ticket);
        this.progress = progress;
    }

    public float getProgress() {
        return progress;
    }
}
