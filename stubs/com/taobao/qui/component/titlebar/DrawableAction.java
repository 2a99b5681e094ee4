// Stand-in for the outside library com.taobao.qui.component.titlebar (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.qui.component.titlebar;

import android.graphics.drawable.Drawable;
import android.view.View;

public class DrawableAction extends Action {
    public DrawableAction(Drawable arg0) {}
    public DrawableAction(Drawable arg0, View.OnClickListener arg1) {}
}
