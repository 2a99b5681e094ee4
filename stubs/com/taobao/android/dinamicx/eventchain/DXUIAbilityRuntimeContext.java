/*
 * Stand-in for the DinamicX card engine (com.taobao.android.dinamicx.eventchain): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.android.dinamicx.eventchain;

import android.view.View;

import com.taobao.android.abilitykit.AKAbilityRuntimeContext;
import com.taobao.android.dinamicx.DXRuntimeContext;

/** The ability runtime context of a DinamicX card: it knows the runtime context of the card's root view. */
public class DXUIAbilityRuntimeContext extends AKAbilityRuntimeContext {
    private DXRuntimeContext dxRootViewRuntimeContext;
    private View view;

    /** The view whose event started the ability. */
    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public DXRuntimeContext getDXRootViewRuntimeContext() {
        return dxRootViewRuntimeContext;
    }

    public void setDXRootViewRuntimeContext(DXRuntimeContext runtimeContext) {
        this.dxRootViewRuntimeContext = runtimeContext;
    }
}
