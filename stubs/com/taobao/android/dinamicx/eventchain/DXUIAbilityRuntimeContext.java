/*
 * Stand-in for the DinamicX card engine (com.taobao.android.dinamicx.eventchain): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.android.dinamicx.eventchain;

public class DXUIAbilityRuntimeContext {
    public Object getDXRootViewRuntimeContext() {
        return null;
    }
}
