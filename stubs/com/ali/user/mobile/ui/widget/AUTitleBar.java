// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable, so it answers "not signed in" and opens nothing. Only the members the program calls, written from its callers.
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class AUTitleBar extends LinearLayout {
    private View.OnClickListener backButtonListener;
    private View.OnClickListener rightButtonListener;
    private boolean switchContainerVisiable;
    private String titleText;

    public AUTitleBar(Context arg0) { super(arg0); }
    public AUTitleBar(Context arg0, AttributeSet arg1) { super(arg0, arg1); }

    public void setBackButtonListener(View.OnClickListener arg0) { this.backButtonListener = arg0; }
    public void setRightButtonListener(View.OnClickListener arg0) { this.rightButtonListener = arg0; }
    public void setSwitchContainerVisiable(boolean arg0) { this.switchContainerVisiable = arg0; }
    public void setTitleText(String arg0) { this.titleText = arg0; }
}
