// Written from the program's own callers: the members they use.
package com.taobao.qui.component.listitem;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.taobao.qui.cell.CeHeadImageView;

public class CoDoubleLineItemView extends LinearLayout {
    public CheckBox mCheckBox;
    public TextView mContentTextView;
    private String contentText;
    private String titleText;

    public CoDoubleLineItemView(Context arg0) { super(arg0); initContent(arg0); }
    public CoDoubleLineItemView(Context arg0, AttributeSet arg1) { super(arg0, arg1); initContent(arg0); }

    /** The second line of the row. */
    private void initContent(Context context) {
        mContentTextView = new TextView(context);
        addView(mContentTextView);
    }

    public TextView getContentTextView() {
        return mContentTextView;
    }
    public CeHeadImageView getHeadImageView() {
        return null;
    }
    public void setContentText(String arg0) { this.contentText = arg0; mContentTextView.setText(arg0); mContentTextView.setVisibility(VISIBLE); }
    public void setTitleText(String arg0) { this.titleText = arg0; }
    private String describeIconText;
    private int describeIconColorRes;
    public void setDescribeIcon(String arg0, int arg1) { this.describeIconText = arg0; this.describeIconColorRes = arg1; }
    public void showCheckBox(boolean arg0) {}
    public void showDividerMargin(boolean arg0) {}
}
