/*
 * Builds a horizontally scrolling row of menu entries from a list of menu items, with one entry
 * view per item, and sends every entry's click to one shared listener. init hands the listener to
 * each entry as it builds it, so setOnMenuItemClickListener must be called before init for those
 * entries to report clicks.
 */
package com.alibaba.mobileim.ui.selfhelpmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.alibaba.mobileim.lib.model.selfhelpmenu.BaseMenuItem;
import com.alibaba.mobileim.utility.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class SelfHelpMenuBar extends HorizontalScrollView {

    private LayoutInflater inflater;

    private Context context;

    private List<? extends BaseMenuItem> menuItemList;

    private OnMenuItemClickListener onMenuClickListener;

    public SelfHelpMenuBar(Context context) {
        this(context, null);
    }

    public SelfHelpMenuBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelfHelpMenuBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void init(List<? extends BaseMenuItem> itemsList) {
        // Copies the caller's list so later changes to it do not alter the stored items. A null
        // list leaves the current row exactly as it was.
        menuItemList = itemsList == null ? null : new ArrayList<BaseMenuItem>(itemsList);
        if (menuItemList != null) {
            // A horizontal scroll view accepts only one direct child, so the previous row is
            // removed before the new one is added.
            removeAllViews();
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < menuItemList.size(); i++) {
                BaseMenuItem menuItem = menuItemList.get(i);
                SelfHelpMenuItem selfHelpMenuItem = new SelfHelpMenuItem(context);
                selfHelpMenuItem.init(menuItem);
                selfHelpMenuItem.setOnMenuItemClickListener(onMenuClickListener);
                linearLayout.addView(selfHelpMenuItem);

                // After addView the entry carries the LinearLayout's params, which extend
                // MarginLayoutParams, so the cast holds. With three items, the first two get a
                // 10dp right gap and the last gets none.
                MarginLayoutParams marginLayoutParams = (MarginLayoutParams) selfHelpMenuItem.getLayoutParams();
                if (i != menuItemList.size() - 1) {
                    marginLayoutParams.setMargins(0, 0, DensityUtil.dip2px(context, 10), 0);
                    selfHelpMenuItem.setLayoutParams(marginLayoutParams);
                }
            }

            addView(linearLayout);
        }

    }

    public interface OnMenuItemClickListener {
        void onClick(BaseMenuItem menuItem);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuClickListener) {
        this.onMenuClickListener = onMenuClickListener;
    }

}
