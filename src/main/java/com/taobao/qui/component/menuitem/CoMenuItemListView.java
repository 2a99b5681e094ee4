// Written from the program's own callers: the members they use. A vertical list of setting rows.
package com.taobao.qui.component.menuitem;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one horizontal row per item, and the child at index i always shows items.get(i);
 * notifyDataItemChanged and the click handlers depend on that match. Each row holds a weighted
 * text view first and a right-hand text view second.
 */
public class CoMenuItemListView extends LinearLayout {
    /**
     * May be null. A tap on a row is then ignored.
     */
    private CoMenuItemListView.OnItemClickListener onItemClickListener;

    /**
     * Holds the same item objects the caller passed in. Changing an item's fields and then calling
     * notifyDataItemChanged for its position updates that row without rebuilding the others.
     */
    private final List<CoMenuItemListView.SettingsItem> items = new ArrayList<>();

    public CoMenuItemListView(Context context) { super(context); setOrientation(VERTICAL); }
    public CoMenuItemListView(Context context, AttributeSet attrs) { super(context, attrs); setOrientation(VERTICAL); }

    /**
     * The cast makes the call go to the List overload instead of back to this method.
     */
    public void initSettingItems(ArrayList<CoMenuItemListView.SettingsItem> settingItems) { initSettingItems((List<CoMenuItemListView.SettingsItem>) settingItems); }

    /** Shows one row a setting: its text, sub text and right text; a tap goes to the item click listener. */
    public void initSettingItems(List<CoMenuItemListView.SettingsItem> settingItems) {
        // The old items are dropped first, so a null list leaves the view with no rows.
        items.clear();
        if (settingItems != null) {
            items.addAll(settingItems);
        }
        notifyDataSetChanged();
    }

    public void notifyDataItemChanged(int position) {
        // The position must be valid for both the item list and the row views; any other value
        // does nothing. Only the texts and the drawable are bound again; the click handler already
        // reads the item at its position when tapped.
        if (position >= 0 && position < items.size() && position < getChildCount()) {
            bind((LinearLayout) getChildAt(position), items.get(position));
        }
    }

    public void notifyDataSetChanged() {
        // Every row is thrown away and built again, so rows never pile up across calls.
        removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            // Each click handler keeps its own copy of the index. It looks up items.get(position)
            // when tapped, so it reports whatever item sits at that position at that time.
            final int position = i;
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            // Turns 12 dp into pixels; at density 2.0 the padding is 24 px on each side.
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            android.widget.TextView text = new android.widget.TextView(getContext());
            // A width of 0 with weight 1 gives the text all the room the right text leaves free.
            row.addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            android.widget.TextView right = new android.widget.TextView(getContext());
            row.addView(right, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            row.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, items.get(position), position);
                }
            });
            // bind finds the texts by child index, so the two addView calls above must keep this
            // order.
            bind(row, items.get(i));
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * A null title is shown as empty text. A sub text goes on a second line, so title "Cache" with
     * sub text "12 MB" shows "Cache\n12 MB". A null drawable clears the right-hand image.
     */
    private static void bind(LinearLayout row, CoMenuItemListView.SettingsItem item) {
        String text = item.getSettingText() == null ? "" : item.getSettingText();
        ((android.widget.TextView) row.getChildAt(0)).setText(item.subText == null ? text : text + "\n" + item.subText);
        android.widget.TextView right = (android.widget.TextView) row.getChildAt(1);
        right.setText(item.getSettingRightText() == null ? "" : item.getSettingRightText());
        right.setCompoundDrawablesWithIntrinsicBounds(null, null, item.rightDrawable, null);
    }
    public void setOnItemClickListener(CoMenuItemListView.OnItemClickListener onItemClickListener) { this.onItemClickListener = onItemClickListener; }

    public interface OnItemClickListener {
        void onItemClick(View view, CoMenuItemListView.SettingsItem settingsItem, int position);
    }

    /**
     * Most setters return the item itself, so calls can be chained. The list view reads only the
     * title, sub text, right text and right drawable; the other fields are only stored here for
     * callers.
     */
    public static class SettingsItem {
        private boolean checked;
        private int id;
        private int itemType;
        private String rightText;
        private String settingText;
        private int type;
        private int viewType;

        /** Sets the row's item type. */
        public CoMenuItemListView.SettingsItem b(int itemType) { this.itemType = itemType; return this; }
        /** The same as setTitle. */
        public CoMenuItemListView.SettingsItem d(String title) { return setTitle(title); }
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
        public CoMenuItemListView.SettingsItem needShowRightImage(boolean showRightImage) { this.showRightImage = showRightImage; return this; }
        private Object tag;
        private boolean showRightImage;
        private android.graphics.drawable.Drawable rightDrawable;
        private String subText;
        private String iconFontText;
        public CoMenuItemListView.SettingsItem setSettingRightDrawable(android.graphics.drawable.Drawable rightDrawable) { this.rightDrawable = rightDrawable; return this; }
        public CoMenuItemListView.SettingsItem setSettingSubText(String subText) { this.subText = subText; return this; }
        public CoMenuItemListView.SettingsItem setIconFontText(String iconFontText) { this.iconFontText = iconFontText; return this; }
        private int iconFontTextColor;
        public CoMenuItemListView.SettingsItem setIconFontTextColor(int iconFontTextColor) { this.iconFontTextColor = iconFontTextColor; return this; }
        /**
         * setTitle, setSettingText and d all write the same settingText field.
         */
        public CoMenuItemListView.SettingsItem setTitle(String settingText) { this.settingText = settingText; return this; }
        /**
         * All three setTag overloads write one Object field, and getTag returns whichever value
         * was set last.
         */
        public void setTag(Object tag) { this.tag = tag; }
        private android.graphics.drawable.Drawable icon;
        public CoMenuItemListView.SettingsItem setIcon(android.graphics.drawable.Drawable icon) { this.icon = icon; return this; }
        public android.graphics.drawable.Drawable getIcon() { return icon; }
        public CoMenuItemListView.SettingsItem setChecked(boolean checked) { this.checked = checked; return this; }
        public CoMenuItemListView.SettingsItem setId(int id) { this.id = id; return this; }
        public CoMenuItemListView.SettingsItem setItemType(int itemType) { this.itemType = itemType; return this; }
        public CoMenuItemListView.SettingsItem setRightText(String rightText) { this.rightText = rightText; return this; }
        /**
         * setRightText and setSettingRightText both write the same rightText field.
         */
        public CoMenuItemListView.SettingsItem setSettingRightText(String rightText) { this.rightText = rightText; return this; }
        public CoMenuItemListView.SettingsItem setSettingText(String settingText) { this.settingText = settingText; return this; }
        public void setTag(Pair<String, String> tag) { this.tag = tag; }
        public void setTag(String tag) { this.tag = tag; }
        public CoMenuItemListView.SettingsItem setType(int type) {
            this.type = type;
            return this;
        }
        public CoMenuItemListView.SettingsItem setViewType(int viewType) { this.viewType = viewType; return this; }
    }
}
