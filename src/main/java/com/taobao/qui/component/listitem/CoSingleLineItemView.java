// Written from the program's own callers: the members they use.
package com.taobao.qui.component.listitem;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.taobao.qui.cell.CeHeadImageView;

public class CoSingleLineItemView extends LinearLayout {
    public static Object ItemType;
    public Object mCheckBox;
    public Object mCustomLayout;
    public Object mGroupTitleView;
    private boolean checkAble;
    private boolean dividerVisible;
    private String rightText;
    private String titleText;

    public CoSingleLineItemView(Context arg0) { super(arg0); }
    public CoSingleLineItemView(Context arg0, AttributeSet arg1) { super(arg0, arg1); }

    public void addCustomView(ImageView arg0) {}
    public CeHeadImageView getHeadImageView() {
        return null;
    }
    public void setCheckAble(boolean arg0) { this.checkAble = arg0; }
    public void setDividerVisible(boolean arg0) { this.dividerVisible = arg0; }
    public void setRightText(String arg0) { this.rightText = arg0; }
    public void setTitleText(String arg0) { this.titleText = arg0; }
    public void showCheckBox(boolean arg0) {}
    public void showDividerMargin(boolean arg0) {}
}
