package com.alibaba.intl.android.picture.loader.impl;

import com.alibaba.intl.android.picture.ImageRequestTicket;
import com.taobao.phenix.intf.PhenixTicket;

/**
 * Ticket of a Phenix request, wrapping the engine's own ticket.
 */
public class PhenixRequestTicket extends ImageRequestTicket {

    private final PhenixTicket mTicket;

    public PhenixRequestTicket(PhenixTicket ticket) {
        mTicket = ticket;
    }

    @Override
    public boolean cancel() {
        return mTicket != null && mTicket.cancel();
    }
}
