/*
 * Stand-in for the Triver mini-program container (com.alibaba.triver.kit.api): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.triver.kit.api;

public class Page {
    private TinyApp app;

    /** The mini program the page belongs to; null while the page is not attached to one. */
    public TinyApp getApp() {
        return app;
    }

    public Object isStartPage() {
        return null;
    }
}
