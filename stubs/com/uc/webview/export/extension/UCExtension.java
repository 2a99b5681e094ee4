/*
 * Stand-in for the UC web engine (com.uc.webview.export.extension): the UC core's own features of a
 * web view; it keeps the client and the pre-render flag it is given.
 */
package com.uc.webview.export.extension;

public class UCExtension {
    private UCClient client;
    private boolean preRender;

    public void setClient(UCClient client) {
        this.client = client;
    }

    public UCClient getClient() {
        return client;
    }

    public void setIsPreRender(boolean preRender) {
        this.preRender = preRender;
    }

    public boolean isPreRender() {
        return preRender;
    }
}
