/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.api.extension): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.api.extension;

public class ExtensionModule {
    public void close() {
    }

    public void onModuleStart() {
    }

    public void onModuleStop() {
    }
}
