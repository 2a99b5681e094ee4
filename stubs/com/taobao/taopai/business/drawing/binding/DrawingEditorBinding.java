/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.drawing.binding): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.drawing.binding;

import android.view.View;

public class DrawingEditorBinding {
    private Object mViewModel;

    public DrawingEditorBinding(View p0) {
    }

    public void setViewModel(Object p0) {
        this.mViewModel = p0;
    }

    public void unbind() {
    }
}
