// Stand-in for the outside library com.taobao.qui.component.listitem (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.qui.component.listitem;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CoDoubleLineItemView extends LinearLayout {
    public CheckBox mCheckBox;
    public Object mContentTextView;
    private String contentText;
    private String titleText;

    public CoDoubleLineItemView(Context arg0) { super(arg0); }
    public CoDoubleLineItemView(Context arg0, AttributeSet arg1) { super(arg0, arg1); }

    public TextView getContentTextView() {
        return null;
    }
    public ImageView getHeadImageView() {
        return null;
    }
    public void setContentText(String arg0) { this.contentText = arg0; }
    public void setTitleText(String arg0) { this.titleText = arg0; }
    public void showCheckBox(boolean arg0) {}
    public void showDividerMargin(boolean arg0) {}
}
