/*
 * Stand-in for the Ariver mini-program engine (com.alibaba.ariver.app.api): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.ariver.app.api;

public class Page {
    private PageContext pageContext;

    /** Where the page is shown; null while it is not shown. */
    public PageContext getPageContext() {
        return pageContext;
    }
}
