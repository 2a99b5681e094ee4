// Written from the program's own callers: the members they use.
package com.taobao.qui.component.menuitem;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import java.util.ArrayList;
import java.util.List;

public class CoMenuItemListView extends LinearLayout {
    private CoMenuItemListView.OnItemClickListener onItemClickListener;

    public CoMenuItemListView(Context arg0) { super(arg0); }
    public CoMenuItemListView(Context arg0, AttributeSet arg1) { super(arg0, arg1); }

    public void initSettingItems(ArrayList<CoMenuItemListView.SettingsItem> arg0) {}
    public void initSettingItems(List<CoMenuItemListView.SettingsItem> arg0) {}
    public void notifyDataItemChanged(int arg0) {}
    public void notifyDataSetChanged() {}
    public void setOnItemClickListener(CoMenuItemListView.OnItemClickListener arg0) { this.onItemClickListener = arg0; }

    public interface OnItemClickListener {
        Object mShakeDetector = null;

        void onItemClick(View arg0, CoMenuItemListView.SettingsItem arg1, int arg2);
    }

    public static class SettingsItem {
        private boolean checked;
        private int id;
        private int itemType;
        private String rightText;
        private String settingText;
        private int type;
        private int viewType;

        public void b(int arg0) {}
        public void g(String arg0) {}
        public int getId() {
            return id;
        }
        public String getSettingRightText() {
            return rightText;
        }
        public String getSettingText() {
            return settingText;
        }
        public Object getTag() {
            return null;
        }
        public boolean isChecked() {
            return checked;
        }
        public void needShowRightImage(boolean arg0) {}
        private android.graphics.drawable.Drawable icon;
        public CoMenuItemListView.SettingsItem setIcon(android.graphics.drawable.Drawable icon) { this.icon = icon; return this; }
        public android.graphics.drawable.Drawable getIcon() { return icon; }
        public CoMenuItemListView.SettingsItem setChecked(boolean arg0) { this.checked = arg0; return this; }
        public CoMenuItemListView.SettingsItem setId(int arg0) { this.id = arg0; return this; }
        public void setItemType(int arg0) { this.itemType = arg0; }
        public void setRightText(String arg0) { this.rightText = arg0; }
        public CoMenuItemListView.SettingsItem setSettingRightText(String arg0) { this.rightText = arg0; return this; }
        public CoMenuItemListView.SettingsItem setSettingText(String arg0) { this.settingText = arg0; return this; }
        public void setTag(Pair<String, String> arg0) {}
        public void setTag(String arg0) {}
        public CoMenuItemListView.SettingsItem setType(int arg0) {
            this.type = arg0;
            return this;
        }
        public void setViewType(int arg0) { this.viewType = arg0; }
    }
}
