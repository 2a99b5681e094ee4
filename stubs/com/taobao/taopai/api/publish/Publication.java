/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.api.publish): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.api.publish;

/** A publication under way: its id and scene. */
public class Publication {
    public String getId() {
        return null;
    }

    public String getBizScene() {
        return null;
    }
}
