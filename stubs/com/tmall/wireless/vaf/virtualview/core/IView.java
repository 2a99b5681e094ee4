// Stand-in for the outside library com.tmall.wireless.vaf.virtualview.core (not served by a registry): only the members the program calls, written from its callers.
package com.tmall.wireless.vaf.virtualview.core;

import android.view.View;

public interface IView {
    void attachViews();
    void comLayout(int arg0, int arg1, int arg2, int arg3);
    void destroy();
    int getComMeasuredHeight();
    int getComMeasuredWidth();
    View getHolderView();
    int getType();
    ViewBase getVirtualView();
    void measureComponent(int arg0, int arg1);
    void onComLayout(boolean arg0, int arg1, int arg2, int arg3, int arg4);
    void onComMeasure(int arg0, int arg1);
    void setVirtualView(ViewBase arg0);
}
