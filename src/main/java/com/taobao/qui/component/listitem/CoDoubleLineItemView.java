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

    /**
     * Both constructors add the content view, so mContentTextView is non-null from construction
     * on.
     */
    public CoDoubleLineItemView(Context context) { super(context); initContent(context); }
    public CoDoubleLineItemView(Context context, AttributeSet attrs) { super(context, attrs); initContent(context); }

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
    /**
     * Sets the second line's text and makes it visible. A null text still makes it visible,
     * showing empty text.
     */
    public void setContentText(String contentText) { this.contentText = contentText; mContentTextView.setText(contentText); mContentTextView.setVisibility(VISIBLE); }
    /**
     * Only stored; no view here displays the title.
     */
    public void setTitleText(String titleText) { this.titleText = titleText; }
    private String describeIconText;
    private int describeIconColorRes;
    /**
     * The icon text and the colour resource are only stored here and do not change any view.
     */
    public void setDescribeIcon(String describeIconText, int describeIconColorRes) { this.describeIconText = describeIconText; this.describeIconColorRes = describeIconColorRes; }
    public void showCheckBox(boolean arg0) {}
    public void showDividerMargin(boolean arg0) {}
}
