package com.alibaba.icbu.alisupplier.bizbase.common.widget;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.core.content.ContextCompat;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;

/**
 * An action-bar button that opens a menu of items, each titled by a string resource. The button
 * adds itself to the given action bar; a chosen item is reported with its position and its
 * string resource id.
 */
public class SwitchWindowAction extends ActionBar.AbstractDrawableAction {

    public interface OnActionMenuListener {
        void onItemClick(int position, int resId, View anchor);
    }

    /** Listener that subclasses override as they need. */
    public static class SimpleOnActionMenuListener implements OnActionMenuListener {
        @Override
        public void onItemClick(int position, int resId, View anchor) {
        }
    }

    private final Context context;
    private int[] itemResIds;
    private OnActionMenuListener onActionMenuListener;

    public SwitchWindowAction(Context context, ActionBar actionBar, int[] itemResIds) {
        this(context, actionBar, android.R.drawable.ic_menu_more, itemResIds);
    }

    public SwitchWindowAction(Context context, ActionBar actionBar, int drawableResId, int[] itemResIds) {
        super(ContextCompat.getDrawable(context, drawableResId));
        this.context = context;
        this.itemResIds = itemResIds != null ? itemResIds : new int[0];
        if (actionBar != null) {
            actionBar.addAction(this);
        }
    }

    /** Replaces the menu's items; the next opening shows the new ones. */
    public void resetResourceArray(int[] itemResIds) {
        this.itemResIds = itemResIds != null ? itemResIds : new int[0];
    }

    public void setOnActionMenuListener(OnActionMenuListener onActionMenuListener) {
        this.onActionMenuListener = onActionMenuListener;
    }

    @Override
    public void performAction(final View view) {
        PopupMenu popupMenu = new PopupMenu(context, view);
        Menu menu = popupMenu.getMenu();
        for (int i = 0; i < itemResIds.length; i++) {
            menu.add(Menu.NONE, i, i, itemResIds[i]);
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int position = item.getItemId();
                if (onActionMenuListener != null && position >= 0 && position < itemResIds.length) {
                    onActionMenuListener.onItemClick(position, itemResIds[position], view);
                }
                return true;
            }
        });
        popupMenu.show();
    }
}
