/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.dsl.existView): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.dsl.existView;

public class ViewManager {
    private static ViewManager sInstance;
    public static ViewManager instance() {
        if (sInstance == null) {
            sInstance = new ViewManager();
        }
        return sInstance;
    }
}
