/*
 * Stand-in for the Themis mini-program container (com.taobao.themis.kernel.container.context): the
 * splash view shown while a mini-program launches, written from what its callers use.
 */
package com.taobao.themis.kernel.container.context;

public class TMSSplashView {
    /** Whether the view took the back press; a plain splash view does not. */
    public boolean backPressed() {
        return false;
    }

    public void onLaunchError(String code, String message, java.util.Map<String, Object> extra) {
    }
}
