/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.dsl.event): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.dsl.event;

public class TPMessageManager {
    public TPMessageManager(Object p0) {
    }

    public void addNewComponent(Object p0) {
    }

    public void destroy() {
    }

    public void handEvent(String p0) {
    }
}
