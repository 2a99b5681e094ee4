// Written from the program's own callers: the members they use.
package com.taobao.qui.component.menuitem;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CoMenuNormalView extends LinearLayout {
    private int bottomLineMarginLeft;
    private boolean needNav;
    private String rightImageIconText;
    private int rightImageIconTextColor;
    private String rightText;
    private String text;

    public CoMenuNormalView(Context arg0) { super(arg0); }
    public CoMenuNormalView(Context arg0, AttributeSet arg1) { super(arg0, arg1); }

    public void setBottomLineMarginLeft(int arg0) { this.bottomLineMarginLeft = arg0; }
    public void setNeedNav(boolean arg0) { this.needNav = arg0; }
    public void setRightImageIconText(String arg0) { this.rightImageIconText = arg0; }
    public void setRightImageIconTextColor(int arg0) { this.rightImageIconTextColor = arg0; }
    public void setRightText(String arg0) { this.rightText = arg0; }
    public void setText(String arg0) { this.text = arg0; }
}
