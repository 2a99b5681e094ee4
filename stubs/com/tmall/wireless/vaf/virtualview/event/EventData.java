// Stand-in for the outside library com.tmall.wireless.vaf.virtualview.event (not served by a registry): only the members the program calls, written from its callers.
package com.tmall.wireless.vaf.virtualview.event;

import android.view.View;
import com.tmall.wireless.vaf.virtualview.core.ViewBase;

public class EventData {
    public ViewBase mVB;
    public View mView;

    /** The event data of the view (its native view with it). */
    public static EventData obtainData(com.tmall.wireless.vaf.framework.VafContext context, ViewBase vb) {
        EventData data = new EventData();
        data.mVB = vb;
        data.mView = vb == null ? null : vb.getNativeView();
        return data;
    }
}
