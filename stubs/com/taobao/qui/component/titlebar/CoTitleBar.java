// Stand-in for the outside library com.taobao.qui.component.titlebar (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.qui.component.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import com.alibaba.mobileim.ui.action.TextAndDrawableAction;

public class CoTitleBar extends LinearLayout {
    private View.OnClickListener backActionListener;
    private boolean backActionVisible;
    private String title;

    public CoTitleBar(Context arg0) { super(arg0); }
    public CoTitleBar(Context arg0, AttributeSet arg1) { super(arg0, arg1); }

    public void addLeftAction(TextAndDrawableAction arg0) {}
    public void addLeftAction(Action arg0) {}
    public void addLeftAction(DrawableAction arg0) {}
    public void addLeftAction(TextAction arg0) {}
    public void addRightAction(Action arg0) {}
    public void addRightAction(DrawableAction arg0) {}
    public void addRightAction(TextAction arg0) {}
    public void addRightAction(TextButtonAction arg0) {}
    public boolean contains(DrawableAction arg0) {
        return false;
    }
    public Object contains(TextAction arg0) {
        return null;
    }
    public Object getTitleAction() {
        return null;
    }
    public void hideAction(Action arg0) {}
    public void hideAction(DrawableAction arg0) {}
    public void hideAction(TextAction arg0) {}
    public void hideAction(TextButtonAction arg0) {}
    public void removeAction(Action arg0) {}
    public void removeAction(DrawableAction arg0) {}
    public void removeAllActions(int arg0) {}
    public void replaceTitleAction(Action arg0) {}
    public void setBackActionListener(View.OnClickListener arg0) { this.backActionListener = arg0; }
    public void setBackActionVisible(boolean arg0) { this.backActionVisible = arg0; }
    public void setTitle(String arg0) { this.title = arg0; }
    public void showAction(Action arg0) {}
    public void showAction(DrawableAction arg0) {}
    public void showAction(TextAction arg0) {}
    public void showAction(TextButtonAction arg0) {}
}
