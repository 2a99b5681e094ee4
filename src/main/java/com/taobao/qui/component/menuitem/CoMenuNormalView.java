// Written from the program's own callers: the members they use.
package com.taobao.qui.component.menuitem;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Each setter only stores its value in a field. This view creates no child views of its own.
 */
public class CoMenuNormalView extends LinearLayout {
    private int bottomLineMarginLeft;
    private boolean needNav;
    private String rightImageIconText;
    private int rightImageIconTextColor;
    private String rightText;
    private String text;

    /**
     * Both constructors use the LinearLayout default orientation.
     */
    public CoMenuNormalView(Context context) { super(context); }
    public CoMenuNormalView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setBottomLineMarginLeft(int bottomLineMarginLeft) { this.bottomLineMarginLeft = bottomLineMarginLeft; }
    public void setNeedNav(boolean needNav) { this.needNav = needNav; }
    public void setRightImageIconText(String rightImageIconText) { this.rightImageIconText = rightImageIconText; }
    public void setRightImageIconTextColor(int rightImageIconTextColor) { this.rightImageIconTextColor = rightImageIconTextColor; }
    public void setRightText(String rightText) { this.rightText = rightText; }
    public void setText(String text) { this.text = text; }
}
