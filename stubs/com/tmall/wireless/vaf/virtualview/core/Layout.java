// Stand-in for the outside library com.tmall.wireless.vaf.virtualview.core (not served by a registry): only the members the program calls, written from its callers.
package com.tmall.wireless.vaf.virtualview.core;

import com.tmall.wireless.vaf.framework.VafContext;

import java.util.ArrayList;
import java.util.List;

/** A virtual view that holds other virtual views. */
public class Layout extends ViewBase {
    protected final List<ViewBase> mSubViews = new ArrayList<>();

    public Layout(VafContext context, ViewCache cache) {
        super(context, cache);
    }

    public List<ViewBase> getSubViews() {
        return mSubViews;
    }

    /** The size the template gives the view (-1 match parent, -2 wrap content, else pixels). */
    public static class Params {
        public int mLayoutWidth = -2;
        public int mLayoutHeight = -2;
    }
}
