// Stand-in for the outside library com.xujiaji.happybubble (not served by a registry): only the members the program calls, written from its callers.
package com.xujiaji.happybubble;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The setters only store their values and nothing is drawn from them, unlike HappyBubble's
 * BubbleLayout, which paints the bubble and its arrow from these settings.
 */
public class BubbleLayout extends FrameLayout {
    private int arrowDownLeftRadius;
    private int arrowDownRightRadius;
    private int arrowTopLeftRadius;
    private int arrowTopRightRadius;
    private int bubbleColor;
    private int bubblePadding;
    private Object bubbleRadius;
    private String look;
    private Object lookLength;
    private Object lookPosition;
    private Object lookWidth;
    private Object shadowRadius;

    public BubbleLayout(Context arg0) { super(arg0); }
    public BubbleLayout(Context arg0, AttributeSet arg1) { super(arg0, arg1); }

    public void setArrowDownLeftRadius(int arg0) { this.arrowDownLeftRadius = arg0; }
    public void setArrowDownRightRadius(int arg0) { this.arrowDownRightRadius = arg0; }
    public void setArrowTopLeftRadius(int arg0) { this.arrowTopLeftRadius = arg0; }
    public void setArrowTopRightRadius(int arg0) { this.arrowTopRightRadius = arg0; }
    public void setBubbleColor(int arg0) { this.bubbleColor = arg0; }
    public void setBubblePadding(int arg0) { this.bubblePadding = arg0; }
    public void setBubbleRadius(Object arg0) { this.bubbleRadius = arg0; }
    public void setLook(String arg0) { this.look = arg0; }
    public void setLookLength(Object arg0) { this.lookLength = arg0; }
    public void setLookPosition(Object arg0) { this.lookPosition = arg0; }
    public void setLookWidth(Object arg0) { this.lookWidth = arg0; }
    public void setShadowRadius(Object arg0) { this.shadowRadius = arg0; }

    public static class Look {
        public static final String BOTTOM = "bottom";
    }
}
