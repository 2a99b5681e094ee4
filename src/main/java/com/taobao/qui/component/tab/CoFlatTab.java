// Written from the program's own callers: the members they use.
package com.taobao.qui.component.tab;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of text tabs of equal width. Tapping a tab selects it and runs the listener given with
 * it; setDefaultSelectedTab only marks a tab as selected.
 */
public class CoFlatTab extends LinearLayout {

    /**
     * SMALL sets tab text to 13 sp and NORMAL to 15 sp; see textSize.
     */
    public enum TabType {
        NORMAL,
        SMALL
    }

    /**
     * Colours of a selected tab and of any other tab, as ARGB.
     */
    private static final int COLOR_SELECTED = Color.parseColor("#FF3089DC");
    private static final int COLOR_NORMAL = Color.parseColor("#FF666666");

    /**
     * Tabs in the order they were added. A tab's place in this list is the same as its child index
     * and the index its click handler captured.
     */
    private final List<TextView> tabs = new ArrayList<TextView>();
    private TabType tabType = TabType.NORMAL;

    public CoFlatTab(Context context) {
        this(context, null);
    }

    public CoFlatTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Null falls back to NORMAL. Tabs already added are resized at once.
     */
    public void setTabType(TabType tabType) {
        this.tabType = tabType == null ? TabType.NORMAL : tabType;
        for (TextView tab : tabs) {
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize());
        }
    }

    public void addTab(String name, final OnClickListener listener) {
        final TextView tab = new TextView(getContext());
        // Read before the tab is added, so the first tab gets 0 and the second gets 1.
        final int index = tabs.size();
        tab.setText(name);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize());
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        tab.setPadding(0, padding, 0, padding);
        tab.setTextColor(COLOR_NORMAL);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab is marked selected before the caller's listener runs, so the listener
                // already sees the new selection.
                setDefaultSelectedTab(index);
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        tabs.add(tab);
        // Width 0 with weight 1 gives every tab an equal share; with three tabs each gets a third
        // of the row.
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void updateTabName(int index, String name) {
        // An index outside the list is ignored.
        if (index >= 0 && index < tabs.size()) {
            tabs.get(index).setText(name);
        }
    }

    /**
     * Only the tab at the index is selected and coloured; every other tab is reset. An index that
     * matches no tab, such as -1, clears the selection.
     */
    public void setDefaultSelectedTab(int index) {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(i == index);
            tabs.get(i).setTextColor(i == index ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    private float textSize() {
        return tabType == TabType.SMALL ? 13 : 15;
    }
}
