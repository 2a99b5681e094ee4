// Stand-in for the outside library com.taobao.qui.component (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.qui.component;

import android.content.Context;
import android.view.View;

public class CoPopupMenu {
    private CoPopupMenu.OnSelectMenuListener onSelectMenuListener;

    public CoPopupMenu(Context arg0, int arg1) {}

    public void addMenus(String[] arg0) {}
    public void dismiss() {}
    public void isShowing() {}
    public void removeMenu(String arg0) {}
    public void setOnSelectMenuListener(CoPopupMenu.OnSelectMenuListener arg0) { this.onSelectMenuListener = arg0; }
    public void show(View arg0) {}
    public void showBubble(int arg0, boolean arg1) {}

    public static class OnSelectMenuListener {
        public void onSelectMenu(int arg0, String arg1) {}
    }
}
