// Stand-in for the outside library com.xujiaji.happybubble (not served by a registry): only the members the program calls, written from its callers.
package com.xujiaji.happybubble;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class BubbleDialog extends Dialog {
    private View bubbleContentView;
    private BubbleLayout bubbleLayout;

    public BubbleDialog(Context arg0) { super(arg0); }

    public void setBubbleContentView(View arg0) { this.bubbleContentView = arg0; }
    public void setBubbleLayout(BubbleLayout arg0) { this.bubbleLayout = arg0; }

    public static class Position {
        public static final String BOTTOM = "bottom";
        public static final String RIGHT = "right";
    }
}
