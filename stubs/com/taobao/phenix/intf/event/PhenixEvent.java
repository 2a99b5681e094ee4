/*
 * Stand-in for the Phenix image loader (com.taobao.phenix.intf.event): an event of one image request.
 */
package com.taobao.phenix.intf.event;

import com.taobao.phenix.intf.PhenixTicket;

public class PhenixEvent {
    protected PhenixTicket ticket;
    protected String url;

    public PhenixEvent(PhenixTicket ticket) {
        this.ticket = ticket;
        this.url = ticket != null ? ticket.getUrl() : null;
    }

    public PhenixTicket getTicket() {
        return ticket;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
