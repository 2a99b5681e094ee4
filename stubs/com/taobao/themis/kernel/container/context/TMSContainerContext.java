/*
 * Stand-in for the Themis mini-program container (com.taobao.themis.kernel.container.context): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.themis.kernel.container.context;

public class TMSContainerContext {
    /** No splash view is shown in this build. */
    public TMSSplashView getSplashView() {
        return null;
    }

    public void destroy() {
    }

    public void pushPage(Object p0) {
    }

    public void removePage(Object p0) {
    }

    public void attachContentView(Object p0) {
    }
}
