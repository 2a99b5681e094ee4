/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.dsl.existView): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.dsl.existView;

public class ViewManager {
    public static Object instance() {
        return null;
    }
}
