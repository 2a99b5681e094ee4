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
            return tag;
        }
        public boolean isChecked() {
            return checked;
        }
        public CoMenuItemListView.SettingsItem needShowRightImage(boolean arg0) { this.showRightImage = arg0; return this; }
        private Object tag;
        private boolean showRightImage;
        private android.graphics.drawable.Drawable rightDrawable;
        private String subText;
        private String iconFontText;
        public CoMenuItemListView.SettingsItem setSettingRightDrawable(android.graphics.drawable.Drawable arg0) { this.rightDrawable = arg0; return this; }
        public CoMenuItemListView.SettingsItem setSettingSubText(String arg0) { this.subText = arg0; return this; }
        public CoMenuItemListView.SettingsItem setIconFontText(String arg0) { this.iconFontText = arg0; return this; }
        private int iconFontTextColor;
        public CoMenuItemListView.SettingsItem setIconFontTextColor(int arg0) { this.iconFontTextColor = arg0; return this; }
        public CoMenuItemListView.SettingsItem setTitle(String arg0) { this.settingText = arg0; return this; }
        public void setTag(Object arg0) { this.tag = arg0; }
        private android.graphics.drawable.Drawable icon;
        public CoMenuItemListView.SettingsItem setIcon(android.graphics.drawable.Drawable icon) { this.icon = icon; return this; }
        public android.graphics.drawable.Drawable getIcon() { return icon; }
        public CoMenuItemListView.SettingsItem setChecked(boolean arg0) { this.checked = arg0; return this; }
        public CoMenuItemListView.SettingsItem setId(int arg0) { this.id = arg0; return this; }
        public CoMenuItemListView.SettingsItem setItemType(int arg0) { this.itemType = arg0; return this; }
        public CoMenuItemListView.SettingsItem setRightText(String arg0) { this.rightText = arg0; return this; }
        public CoMenuItemListView.SettingsItem setSettingRightText(String arg0) { this.rightText = arg0; return this; }
        public CoMenuItemListView.SettingsItem setSettingText(String arg0) { this.settingText = arg0; return this; }
        public void setTag(Pair<String, String> arg0) { this.tag = arg0; }
        public void setTag(String arg0) { this.tag = arg0; }
        public CoMenuItemListView.SettingsItem setType(int arg0) {
            this.type = arg0;
            return this;
        }
        public CoMenuItemListView.SettingsItem setViewType(int arg0) { this.viewType = arg0; return this; }
    }
}
