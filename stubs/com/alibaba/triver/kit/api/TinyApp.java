/*
 * Stand-in for the Triver mini-program container (com.alibaba.triver.kit.api): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.triver.kit.api;

public class TinyApp {
    public Object isEmbedApp() {
        return null;
    }
}
