/*
 * Stand-in for the Phenix image loader (com.taobao.phenix.intf): the handle of one image request, to
 * cancel it or to ask whether it is done.
 */
package com.taobao.phenix.intf;

public class PhenixTicket {
    private volatile String url;
    private volatile boolean done;
    private volatile boolean cancelled;
    private Runnable onCancel;

    public PhenixTicket(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** Whether the ticket is for the given URL. */
    public boolean theSame(String url) {
        return this.url != null && this.url.equals(url);
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    synchronized void setOnCancel(Runnable onCancel) {
        this.onCancel = onCancel;
    }

    public boolean cancel() {
        Runnable r;
        synchronized (this) {
            if (done || cancelled) {
                return false;
            }
            cancelled = true;
            r = onCancel;
        }
        if (r != null) {
            r.run();
        }
        return true;
    }
}
