// Stand-in for the outside library com.tmall.wireless.vaf.virtualview.core (not served by a registry): only the members the program calls, written from its callers.
package com.tmall.wireless.vaf.virtualview.core;

import android.view.View;

public interface IContainer {
    void attachViews();
    default void attachViews(ViewBase arg0, View arg1) {
    }
    void destroy();
    View getHolderView();
    int getType();
    ViewBase getVirtualView();
    void setVirtualView(ViewBase arg0);
}
