// Stand-in for the outside library com.tmall.wireless.vaf.virtualview.layout (not served by a registry): only the members the program calls, written from its callers.
package com.tmall.wireless.vaf.virtualview.layout;

import android.graphics.Canvas;
import android.view.View;
import com.tmall.wireless.vaf.framework.VafContext;
import com.tmall.wireless.vaf.virtualview.core.ViewCache;

/**
 * Frame layout whose draw, measure and layout calls do nothing; either background setter keeps the
 * value in its own field and mBackground.
 */
public class VRFrameLayout extends com.tmall.wireless.vaf.virtualview.core.Layout {
    private int background;
    private int backgroundColor;

    public VRFrameLayout(VafContext arg0, ViewCache arg1) { super(arg0, arg1); }

    public void comDraw(Canvas arg0) {}
    public void comLayout(int arg0, int arg1, int arg2, int arg3) {}
    public View getNativeView() {
        return null;
    }
    public boolean isContainer() {
        return false;
    }
    public void layoutDraw(Canvas arg0) {}
    public void onComLayout(boolean arg0, int arg1, int arg2, int arg3, int arg4) {}
    public void onComMeasure(int arg0, int arg1) {}
    public void onParseValueFinished() {}
    public void setBackground(int arg0) { this.background = arg0; this.mBackground = arg0; }
    public void setBackgroundColor(int arg0) { this.backgroundColor = arg0; this.mBackground = arg0; }
    public boolean useNativeViewGroup() {
        return false;
    }
}
