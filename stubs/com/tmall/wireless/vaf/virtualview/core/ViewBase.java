// Stand-in for the outside library com.tmall.wireless.vaf.virtualview.core (not served by a registry): only the members the program calls, written from its callers.
package com.tmall.wireless.vaf.virtualview.core;

import android.view.View;
import android.widget.LinearLayout;
import androidx.cardview.widget.CardView;
import com.tmall.wireless.vaf.framework.VafContext;

public class ViewBase {
    private View displayViewContainer;

    protected VafContext mContext;
    protected ViewCache mViewCache;
    /** Keep-aspect direction: 1 height from width, 2 width from height, 0 none; mAutoDimX:mAutoDimY is the ratio. */
    protected int mAutoDimDirection;
    protected float mAutoDimX = 1;
    protected float mAutoDimY = 1;
    protected boolean disableRtl;
    protected int mBackground;
    private boolean mSupportEvent;
    private boolean mGone;
    private final Layout.Params mLayoutParams = new Layout.Params();

    public ViewBase(VafContext arg0, ViewCache arg1) {
        this.mContext = arg0;
        this.mViewCache = arg1;
    }

    /** Whether the template asked for this view's events to be sent. */
    public boolean supportEvent() {
        return mSupportEvent;
    }

    public void setBackground(int value) { this.mBackground = value; }
    public void setBackgroundColor(int value) { this.mBackground = value; }
    public void comDraw(android.graphics.Canvas canvas) {}

    public void comLayout(int arg0, int arg1, int arg2, int arg3) {}
    public String getAction() {
        return null;
    }
    public Layout.Params getComLayoutParams() { return mLayoutParams; }
    public int getComMeasuredHeight() {
        return 0;
    }
    public int getComMeasuredWidth() {
        return 0;
    }
    public View getNativeView() {
        return null;
    }
    private Object tag;

    /** The tag data of the virtual view (set from its template), or null. */
    public Object getTag() {
        return tag;
    }
    /** One value of the tag data when it is a map, as text; null otherwise. */
    public String getTag(String arg0) {
        if (tag instanceof java.util.Map) {
            Object value = ((java.util.Map<?, ?>) tag).get(arg0);
            return value != null ? String.valueOf(value) : null;
        }
        return null;
    }
    public boolean isContainer() {
        return false;
    }
    public boolean isGone() { return mGone; }
    public void measureComponent(int arg0, int arg1) {}
    public void onComLayout(boolean arg0, int arg1, int arg2, int arg3, int arg4) {}
    public void onComMeasure(int arg0, int arg1) {}
    public void onParseValueFinished() {}
    public boolean setAttribute(int arg0, float arg1) {
        return false;
    }
    public boolean setAttribute(int arg0, int arg1) {
        return false;
    }
    public boolean setAttribute(int arg0, String arg1) {
        return false;
    }
    public void setDisplayViewContainer(View arg0) { this.displayViewContainer = arg0; }
    public void setHoldView(LinearLayout arg0) {}
    public void setHoldView(CardView arg0) {}
    public boolean setRPAttribute(int arg0, float arg1) {
        return false;
    }
    public boolean shouldDraw() { return false; }

    public interface IBuilder {
        ViewBase build(VafContext arg0, ViewCache arg1);
    }

    private int mFlag;

    /** Sets the bits of flag that mask selects. */
    public void setFlag(int flag, int mask) {
        mFlag = (mFlag & ~mask) | (flag & mask);
    }
}
