// Written from the program's own callers: the members they use.
package com.taobao.qui.component.menuitem;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CoMenuNavView extends LinearLayout {
    private boolean needBottomLine;
    private boolean needNav;
    private String rightText;
    private String text;
    private android.graphics.drawable.Drawable rightImageDrawable;

    public CoMenuNavView(Context arg0) { super(arg0); }
    public CoMenuNavView(Context arg0, AttributeSet arg1) { super(arg0, arg1); }

    public void setNeedBottomLine(boolean arg0) { this.needBottomLine = arg0; }
    public void setNeedNav(boolean arg0) { this.needNav = arg0; }
    public void setRightText(String arg0) { this.rightText = arg0; }
    public void setSubText(SpannableStringBuilder arg0) {}
    public void setSubText(String arg0) {}
    public void setText(String arg0) { this.text = arg0; }
    public void setRightImageDrawable(android.graphics.drawable.Drawable arg0) { this.rightImageDrawable = arg0; }
}
