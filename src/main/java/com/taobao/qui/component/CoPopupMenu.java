// Written from the program's own callers: the members they use.
package com.taobao.qui.component;

import android.content.Context;
import android.view.View;

public class CoPopupMenu {
    private CoPopupMenu.OnSelectMenuListener onSelectMenuListener;

    private final Context context;

    public CoPopupMenu(Context context, int arg1) {
        this.context = context;
    }

    public void addMenus(String[] arg0) {}

    private final java.util.List<String> addedMenus = new java.util.ArrayList<>();

    /** Adds one menu item, its text made from the format resource and the title. */
    public void addMenu(int formatRes, String title) {
        addedMenus.add(context != null ? context.getString(formatRes, title) : title);
    }
    public void dismiss() {}
    public boolean isShowing() {
        return false;
    }
    public void removeMenu(String arg0) {}
    public void setOnSelectMenuListener(CoPopupMenu.OnSelectMenuListener onSelectMenuListener) { this.onSelectMenuListener = onSelectMenuListener; }
    public void show(View view) {}
    public void showBubble(int arg0, boolean arg1) {}

    public interface OnSelectMenuListener {
        void onSelectMenu(int arg0, String arg1);
    }
}
