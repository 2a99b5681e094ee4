/*
 * Collects named actions in insertion order through a Builder, then shows their names as a list in
 * a ContextMenuDialog and runs the callback of the tapped entry. The builder is handed to the
 * instance, so actions added after build() still appear in later menus.
 */
package com.alibaba.hermes.im.model.impl;

import android.alibaba.support.base.dialog.ContextMenuDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

public class ActionMenuUtils {
    private Builder mBuilder;

    public ActionMenuUtils(Builder builder) {
        mBuilder = builder;
    }

    public void showActionMenu(Context context) {
        // An empty action list shows no dialog at all.
        if (mBuilder.mActionMenus.size() == 0) {
            return;
        }

        final ArrayList<String> menus = new ArrayList<String>();
        for (ActionMenu actionMenu : mBuilder.mActionMenus) {
            menus.add(actionMenu.mName);
        }

        ContextMenuDialog dialog = new ContextMenuDialog(context);
        dialog.setMenuArray(menus);

        dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Matching is by name, not position, so if two actions share the name "Copy",
                // tapping either entry runs both callbacks in insertion order.
                String menu = menus.get(position);
                for (ActionMenu actionMenu : mBuilder.mActionMenus) {
                    if (menu != null && menu.equals(actionMenu.mName)) {
                        actionMenu.mOnActionLongClick.onLongClick();
                    }
                }
            }
        });
        dialog.show();
    }

    public static class Builder {
        private List<ActionMenu> mActionMenus = new ArrayList<>();

        public Builder addAction(String actionName, OnActionLongClick onActionLongClick) {
            mActionMenus.add(new ActionMenu(actionName, onActionLongClick));
            return this;
        }

        public ActionMenuUtils build() {
            return new ActionMenuUtils(this);
        }
    }

    /**
     * Entry point for a fresh, empty builder.
     */
    public static Builder start() {
        return new Builder();
    }

    public static class ActionMenu {
        public ActionMenu(String name, OnActionLongClick onActionLongClick) {
            this.mName = name;
            this.mOnActionLongClick = onActionLongClick;
        }

        public String mName;
        public OnActionLongClick mOnActionLongClick;
    }

    /**
     * Callback run when its menu entry is tapped.
     */
    public interface OnActionLongClick {
        void onLongClick();
    }
}
