// Stand-in for the outside library com.tmall.wireless.vaf.virtualview.container (not served by a registry): only the members the program calls, written from its callers.
package com.tmall.wireless.vaf.virtualview.container;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tmall.wireless.vaf.virtualview.core.ViewBase;

public class Container extends FrameLayout {
    public Container(Context arg0) { super(arg0); }
    public Container(Context arg0, AttributeSet arg1) { super(arg0, arg1); }

    private ViewBase mVirtualView;

    /** The virtual view shown in this container; an empty one until one is set. */
    public ViewBase getVirtualView() {
        if (mVirtualView == null) {
            mVirtualView = new ViewBase(null, null);
        }
        return mVirtualView;
    }

    public void setVirtualView(ViewBase virtualView) {
        mVirtualView = virtualView;
    }
}
